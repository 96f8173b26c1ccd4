package unnamed;

import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.util.CharUtils;

import java.util.Arrays;

/**
 * cuts a TextSegment into pieces of text to display on each line.
 */
public class LineBreaker {
    private final static char[] openingPunctuation = new char[]{
            '(', '（', '[', '‘', '“',
    };    // 这些符号不能出现在行尾

    private final static char[] closingPunctuation = new char[]{
            ',', '.', '，', '。', '；', ';', '！', '!', '？', '?', '、', '：', ':', '》', '）', ')', ']', '’', '”',
    };   // 这些符号不能出现在行首

    static {
        // Arrays.binarySearch in isBreakAllowed needs sorted arrays, so entries may be listed in
        // any order.
        Arrays.sort(openingPunctuation);
        Arrays.sort(closingPunctuation);
    }

    private TextSegment segment;
    private Paint paint;

    /**
     * Caps the binary search at 40 chars per line.
     */
    private final int maxLineLength = 40;

    private int start = 0;
    private int end = 0;

    /**
     * @param segment the text to be broken into lines
     * @param paint   provides the font size and font style information
     */
    public LineBreaker(TextSegment segment, Paint paint) {
        this.segment = segment;
        this.paint = paint;
    }

    /**
     * call this method to cut off the next line from the segment
     *
     * @param paragraphWidth the width of the paragraph
     * @param ubbViewWidth   the width a line of text must fit in, in pixel
     * @return the end index of the line, and the line of text
     */
    public Pair<Integer, TextSegment> nextLine(float paragraphWidth, float ubbViewWidth) {
        // Each call starts where the previous line ended. The line covers start to end, and the
        // returned int is the absolute end.
        computeLineEnd(paragraphWidth, ubbViewWidth);
        TextSegment lineSegment = new TextSegment(segment, start, end);
        start = end;
        return new Pair<Integer, TextSegment>(end, lineSegment);
    }

    private void computeLineEnd(float paragraphWidth, float ubbViewWidth) {
        int charCountInText = segment.getEnd() - start;
        // breakText returns how many chars from start fit in ubbViewWidth.
        int lineEndByShortestRange = paint.breakText(segment.getChars(), start, charCountInText,
                ubbViewWidth, null);
        int lineEnd = lineEndByShortestRange;
        // Only when an 'f' followed by 'i' appears from start to the array's end are whole
        // prefixes re-measured by binary search.
        if (lineEndByShortestRange < charCountInText && containsIfPair(segment.getChars()))
            lineEnd = binarySearchBreak(paint, lineEndByShortestRange,
                    charCountInText, ubbViewWidth);
        // Adjustment is asked for only when the paragraph width equals the view width.
        lineEnd = adjustBreakPosition(lineEnd, paragraphWidth == ubbViewWidth);
        end = start + lineEnd;
    }

    private boolean containsIfPair(char[] value) {
        for (int i = start + 1; i < value.length; i++)
            if (value[i] == 'i' && value[i - 1] == 'f')
                return true;
        return false;
    }

    /**
     * Finds the longest prefix of at most 40 chars whose measured width fits. It tries the upper
     * bound first and never returns less than breakText's count.
     */
    private int binarySearchBreak(Paint paint, int lineEndByShortestRange,
                                  int charCountInText, float ubbViewWidth) {
        int lineEnd = lineEndByShortestRange;
        int from = lineEnd, to = Math.min(charCountInText, maxLineLength);
        int i = to;
        while (from < to) {
            if (paint.measureText(segment.getChars(), start, i) <= ubbViewWidth) {
                lineEnd = i;
                from = i + 1;
            } else
                to = i;
            i = (from + to) / 2;
        }
        return lineEnd;
    }

    private int adjustBreakPosition(int lineEnd, boolean shouldStillMakeAdjustment) {
        // the rest of the text fits on this line
        if (start + lineEnd >= segment.getEnd()) {
            return segment.getEnd() - start;
        }

        int allowedEnd = lineEnd;
        // This ends because a zero-length line always allows a break.
        while (!isBreakAllowed(allowedEnd)) {
            allowedEnd--;
        }

        // if moving the break would leave this line empty and the flag is set, keep the original break
        if (allowedEnd > 0 || !shouldStillMakeAdjustment)
            lineEnd = allowedEnd;

        // Trailing chars accepted by CharUtils.isHangingSpace stay on this line, even past the width.
        while (start + lineEnd < segment.getEnd() && CharUtils.isHangingSpace(segment.charAt(start + lineEnd)))
            lineEnd += 1;

        return lineEnd;
    }

    /**
     * Checks a break between previousChar and currentChar. It is refused between two number chars,
     * two Latin letters, or a Latin letter and a digit, after opening punctuation, and before
     * closing punctuation.
     */
    private boolean isBreakAllowed(int lineEnd) {
        if (lineEnd <= 0)
            /* no need to check for an empty line */
            return true;

        char[] value = segment.getChars();
        if (start + lineEnd >= value.length)
            /* no need to check for last line */
            return true;

        char currentChar = value[start + lineEnd], previousChar = value[start + lineEnd - 1];

        if (CharUtils.isNumberChar(currentChar) && CharUtils.isNumberChar(previousChar)) {
            return false;
        }

        if (CharUtils.isLatinLetter(currentChar) && CharUtils.isLatinLetter(previousChar)) {
            return false;
        }

        if ((CharUtils.isLatinLetter(currentChar) && CharUtils.isAsciiDigit(previousChar))
                || CharUtils.isAsciiDigit(currentChar) && CharUtils.isLatinLetter(previousChar)) {
            return false;
        }

        if (Arrays.binarySearch(openingPunctuation, previousChar) >= 0)
            return false;

        if (Arrays.binarySearch(closingPunctuation, currentChar) >= 0)
            return false;

        return true;
    }
}
