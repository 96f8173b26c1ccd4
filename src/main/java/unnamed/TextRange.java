package unnamed;

/**
 * A mutable [start, end) window on a char buffer; toString gives the characters in it.
 */
public class TextRange {

    public char[] buffer;
    public int start;
    public int end;

    public TextRange(char[] buffer, int start, int end) {
        this.buffer = buffer;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return new String(buffer, start, end - start);
    }
}
