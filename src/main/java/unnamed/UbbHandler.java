/*
 * Callback interface for parse events: document start and end, tag starts and ends, and text runs
 * given as slices of a character array.
 */
package unnamed;

interface UbbHandler {
    public void onDocumentStart();

    public void onDocumentEnd();

    public void onTagStart(String tagName, int tagId, String value);

    public void onTagEnd(String tagName);

    public void onText(char[] content, int start, int length);
}
