/*
 * Scans bracket markup and reports text runs, start tags with an optional =value, and end tags to
 * a handler. parse reads the whole input into buffer, then alternates between two states. The text
 * state emits everything up to the next '['; the tag state reads one tag. Malformed tags are not
 * errors: the opening bracket, or the bracket and slash, is reported as text and scanning resumes
 * right after it. nameRange and valueRange are reused for every tag and point into buffer.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

class UbbTokenizer {

    private UbbHandler handler;
    private int state;
    private char[] buffer;
    private int position = 0;
    private int limit = 0;
    private TextRange nameRange;
    private TextRange valueRange;

    private static final char[] SPACES = new char[]{' '};

    public UbbTokenizer() {
        // Starts at 65536 chars; fill doubles the buffer as needed.
        buffer = new char[65536];
        nameRange = new TextRange(buffer, 0, 0);
        valueRange = new TextRange(buffer, 0, 0);
    }

    public void setHandler(UbbHandler handler) {
        this.handler = handler;
    }

    /** Reads the whole input into the buffer, doubling it when full. */
    private void fill(Reader input) throws IOException {
        while (true) {
            // One slot is always left free, so a read that fills all the remaining space triggers
            // growth before the next read.
            int left = buffer.length - limit - 1;
            int read = input.read(buffer, limit, left);
            if (read < 0) {
                // The ranges are rebuilt here because growth may have replaced buffer, and they
                // must point at the array that holds the text.
                nameRange = new TextRange(buffer, 0, 0);
                valueRange = new TextRange(buffer, 0, 0);
                return;
            }
            limit += read;
            // For example, a first read of 65535 chars fills the space, so the buffer doubles to
            // 131072 and reading continues.
            if (read == left) {
                char[] newBuffer = new char[buffer.length << 1];
                System.arraycopy(buffer, 0, newBuffer, 0, limit);
                buffer = newBuffer;
            }
        }
    }

    public void reset() {
        buffer = new char[65536];
        position = 0;
        limit = 0;
        state = 0;
    }

    public void parse(Reader input) throws IOException {
        // reset clears position, limit and state, so one tokenizer can parse several inputs in
        // turn.
        reset();
        fill(input);
        // onDocumentStart is sent only after all input is read, so an IOException from fill means
        // the handler gets no events.
        handler.onDocumentStart();
        try {
            parseLoop();
        } finally {
            // Runs even when parsing throws, so the handler can still close its open tags.
            handler.onDocumentEnd();
        }
    }

    private void parseLoop() throws IOException {
        final int STATE_TEXT = 0;
        final int STATE_TAG = 1;
        while (true) {
            if (state == STATE_TEXT) {
                if (position >= limit) {
                    return;
                }
                if (buffer[position] == '[') {
                    position++;
                    state = STATE_TAG;
                } else {
                    readText();
                }
            } else if (state == STATE_TAG) {
                // Input ending right after '[' throws EOFException.
                if (position >= limit) {
                    throw new EOFException();
                }
                if (buffer[position] == '/') {
                    position++;
                    readEndTag();
                } else {
                    readAttribute();
                }
                // Every tag read, malformed or not, returns to the text state. readAttribute and
                // readEndTag leave position where text scanning should resume.
                state = STATE_TEXT;
            }
        }
    }

    private void readText() {
        int start = position;
        while (position < limit) {
            // Stops at the next '[' without consuming it, so the text state sees it.
            char c = buffer[position++];
            if (c == '[') {
                position--;
                break;
            }
        }
        // Zero-length runs are not reported.
        if (position > start) {
            handler.onText(buffer, start, position - start);
        }
    }

    private void readAttribute() {
        int start = position;   /** tag名的起始位置,  忽略开始的'['*/
        readName();
        // No name characters follow '[', so position is still just after it and position - 1
        // points at it. For example, "[ x" yields "[" and then " x" as text.
        if (nameRange.end == nameRange.start) {   /** 空的tag name */
            handler.onText(buffer, position - 1, 1);
        } else if (position >= limit) {
            handler.onText(buffer, start - 1, 1);
            position = start;
        } else {
            String tagName = nameRange.toString();
            int tagId = TagRegistry.getTagId(tagName);
            // The value is everything up to the next ']'. If no ']' follows, the value runs to the
            // end and the skip below moves past limit, which ends the loop.
            if (buffer[position] == '=') {
                position++;     /** 已经扫描到value的起始位置 */
                readValue();    /** 移动到 ']' 的位置 */
                String value = valueRange.toString();
                handler.onTagStart(tagName, tagId, value);
                position++; /** 跳过']' */
            } else if (buffer[position] == ']') {
                // A tag with no value, such as [b], passes null as the value.
                handler.onTagStart(tagName, tagId, null);
                position++;     /** 跳过']' */
            } else {
                // Any other character after the name, such as the space in "[b x]", turns the '['
                // into text and rescans from the name.
                handler.onText(buffer, start - 1, 1);
                position = start;   /** 没有值的属性, 看做text, 忽略之后的所以字符，直接解析text */
            }
        }
    }

    private void readName() {
        nameRange.start = position;
        nameRange.end = position;
        if (position == limit) {
            return;
        }
        // Names are ASCII letters and digits only; a name is empty when the first character is
        // anything else.
        while ((position < limit) && isNameChar(buffer[position])) {
            position++;
        }
        nameRange.end = position;
    }

    private void readValue() {
        valueRange.start = position;
        valueRange.end = position;
        // The value may contain any character except ']', including '[' and '='.
        while ((position < limit) && (buffer[position] != ']')) {
            position++;
        }
        valueRange.end = position;
    }

    private void readEndTag() {
        int start = position;   /** end tag name的起始位置, 忽略开始的'['*/
        readName();
        // An empty name directly followed by ']' is "[/]", sent as an end tag with an empty name.
        if ((nameRange.start == nameRange.end) && (position < limit) && (buffer[position] == ']')) {       /** [/] */
            handler.onTagEnd("");
            position++; /** 跳过']' */
            return;
        }
        String tagName = nameRange.toString();
        if ((position < limit) && (buffer[position] == ']')) {  /** [/tagname] */
            handler.onTagEnd(tagName);
            position++; /** 跳过']' */
            return;
        }
        // An end tag not followed by ']', named or not, gives a literal "[/", and the name is
        // rescanned as text.
        handler.onText(buffer, start - 2, 2);
        position = start;
    }

    protected boolean isNameChar(char c) {
        return ((c >= 'a') && (c <= 'z')) ||
                ((c >= 'A') && (c <= 'Z')) ||
                ((c >= '0') && (c <= '9'));
    }
}
