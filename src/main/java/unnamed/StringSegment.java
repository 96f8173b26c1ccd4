/*
 * An atomic text segment. It can only be sliced as a whole, and positions inside it snap to its
 * nearest edge.
 */
package unnamed;

import androidx.annotation.NonNull;

public class StringSegment implements TextSegment2 {

    private final String text;

    public StringSegment(@NonNull String text) {
        this.text = text;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public TextSegment2 slice(int start, int len) {
        // Any slice other than the full range returns null, which is what makes this segment
        // indivisible during replace.
        if (start == 0 && len == length()) {
            return this;
        }
        return null;
    }

    @Override
    public int mapOffset(int offset, int index) {
        if (index <= offset || index >= offset + length()) {
            return index;
        }
        // Interior positions round to the nearer edge. For length 4 at offset 10, index 11 maps to
        // 10 and index 12 maps to 14.
        if (index >= offset + length() / 2) {
            return offset + length();
        } else {
            return offset;
        }
    }
}
