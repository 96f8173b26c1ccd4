/*
 * A TextRun that also holds a string, which stays null until setValue is called.
 */
package unnamed;

public class TextValue extends TextRun {
    private String text;

    public String getValue() {
        return text;
    }

    public void setValue(String text) {
        this.text = text;
    }
}
