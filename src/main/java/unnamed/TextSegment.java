/*
 * A freely splittable text segment that also exposes a char array with start and end bounds and a
 * matching width array for layout. Its text-editing side slices by subsequence and never moves
 * offsets. Its char-run side can share a parent's char array while viewing a sub-range.
 */
package unnamed;

import androidx.annotation.NonNull;

public class TextSegment implements TextSegment2 {

    private final CharSequence text;
    // Char-run view used by line breaking and drawing: start/end are absolute indexes into chars,
    // charWidths holds one left-x entry per char of the run.
    private final char[] chars;
    private final int start;
    private final int end;
    private final float[] charWidths;

    public TextSegment(@NonNull CharSequence text) {
        // For CharSequence input the char array is a copy, and the original sequence is kept as
        // text.
        this(text.toString().toCharArray(), 0, text.length(), text);
    }

    public TextSegment(@NonNull char[] chars) {
        this(chars, 0, chars.length, new String(chars));
    }

    public TextSegment(@NonNull TextSegment parent, int start, int end) {
        // The char array is shared with the parent, not copied. Only the text is rebuilt from the
        // start to end range.
        this(parent.chars, start, end, new String(parent.chars, start, end - start));
    }

    private TextSegment(char[] chars, int start, int end, CharSequence text) {
        this.text = text;
        this.chars = chars;
        this.start = start;
        this.end = end;
        // One slot per char in the run. The array starts at zero and is filled by whoever lays the
        // text out.
        this.charWidths = new float[end - start];
    }

    public char[] getChars() {
        return chars;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return end - start;
    }

    public float[] getCharWidths() {
        return charWidths;
    }

    public char charAt(int index) {
        return chars[index];
    }

    public String getSubstring(int from, int to) {
        return new String(chars, from, to - from);
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public int length() {
        // Measured on text, which equals end minus start for every public constructor path.
        return text.length();
    }

    @Override
    public TextSegment2 slice(int start, int len) {
        if (start >= length() || start < 0 || start + len > length() || len <= 0) {
            return null;
        }
        // Returns null for an empty or out-of-range slice. A valid slice becomes a new independent
        // segment with its own char array.
        return new TextSegment(text.subSequence(start, start + len));
    }

    @Override
    public int mapOffset(int offset, int index) {
        // Plain text never forces positions to segment edges, so ranges pass through unchanged.
        return index;
    }
}
