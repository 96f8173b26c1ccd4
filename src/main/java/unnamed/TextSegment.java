package unnamed;

import androidx.annotation.NonNull;

public class TextSegment implements TextSegment2 {

    private final CharSequence text;

    public TextSegment(@NonNull CharSequence text) {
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
        // Out-of-range or empty requests yield null instead of throwing. splitSegment relies on
        // this for empty prefixes and suffixes.
        if (start >= length() || start < 0 || start + len > length() || len <= 0) {
            return null;
        }
        return new TextSegment(text.subSequence(start, start + len));
    }

    @Override
    public int mapOffset(int offset, int index) {
        return index;
    }
}
