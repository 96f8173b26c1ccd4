/*
 * Holds text as an ordered list of segments. Some segment types, such as StringSegment, are atomic
 * and must not be split. toSpannable concatenates them. mapRange pulls a selection outward or
 * inward to segment edges. replace rebuilds the list around an edit, slicing segments that overlap
 * the edited range, and records where the cursor ends up. Offsets are character positions in the
 * concatenated text.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Pair;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 可分段的文本内容，每一段可以根据内部定义的偏移量来确定是否完全包含在一个区间内
 */
public class SegmentedText {

    private List<TextSegment2> segments = new LinkedList<>();

    public List<TextSegment2> getSegments() {
        return segments;
    }

    public SegmentedText append(TextSegment2 text) {
        return insert(segments.size(), text);
    }

    public SegmentedText insert(int offset, TextSegment2 text) {
        // An offset past the end is clamped, so out-of-range inserts append. A negative offset
        // would still throw.
        segments.add(Math.min(offset, segments.size()), text);
        return this;
    }

    public Spannable toSpannable() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (TextSegment2 segment : segments) {
            stringBuilder.append(segment.getText());
        }
        return stringBuilder;
    }

    /**
     * 给定一个区间，修正它的为各段分隔后，各个段不破坏的区间
     */
    public Pair<Integer, Integer> mapRange(int begin, int end) {
        int offset = 0;
        for (TextSegment2 segment : segments) {
            // Each segment may move the positions. With an atomic segment of length 4 at offset 2,
            // index 3 maps to 2 and index 5 maps to 6.
            begin = segment.mapOffset(offset, begin);
            end = segment.mapOffset(offset, end);
            offset += segment.length();
            // Stops once the running offset passes end, because later segments cannot contain
            // either position.
            if (offset > end) {
                break;
            }
        }
        return new Pair<>(begin, end);
    }

    private int cursor;

    /**
     * 将区间之间的所有内容替换成一个新的提到的片段
     */
    public SegmentedText replace(int start, int len, TextSegment2 text) {
        // Defaults to start and is updated by splitSegment when the edit point lies inside a
        // segment.
        cursor = start;
        int end = start + len;
        List<TextSegment2> newSegments = new LinkedList<>();
        int offset = 0;
        for (TextSegment2 segment : segments) {
            newSegments.addAll(splitSegment(segment, offset, start, end, text));
            offset += segment.length();
        }
        // Handles an edit at or past the end of the text, where no segment contains start. With
        // total length 5 and text "X", it is appended and the cursor becomes 6.
        if (start >= offset && text != null && text.length() > 0) {
            newSegments.add(text);
            cursor = offset + text.length();
        }

        // The list is replaced in place, so references returned earlier by getSegments see the new
        // contents.
        segments.clear();
        segments.addAll(newSegments);
        return this;
    }

    public int getCursor() {
        return cursor;
    }

    /**
     * 如果片段有任意一个部分落在start和end区间内，则片段要根据region分割成两端，否则直接返回片段
     */
    private List<TextSegment2> splitSegment(TextSegment2 segment, int offset, int start, int end, TextSegment2 region) {
        // With the range touching segment [offset, offset+len), a segment that ends at or before
        // start, or begins after end, is kept whole.
        if (segment.length() + offset <= start || offset > end) {
            // region内不含当前segment
            return Collections.singletonList(segment);
        }
        List<TextSegment2> segments = new LinkedList<>();
        // This is the part before start. An atomic segment returns null for a partial slice, so
        // the segment is dropped entirely when the range cuts into it.
        TextSegment2 slice = segment.slice(0, start - offset);
        if (slice != null && slice.length() > 0) {
            segments.add(slice);
        }

        // the cursor is located inside segment
        boolean cursorInside = start >= offset && start < offset + segment.length();
        if (region != null && region.length() > 0 && cursorInside) {
            segments.add(region);
        }
        if (cursorInside) {
            // The cursor is placed after the inserted region. For "hello" at offset 0 with start
            // 2, end 3 and region "X", the cursor is 0 + 2 + 1 = 3 and the result is "he", "X",
            // "lo".
            cursor = offset + (slice != null ? slice.length() : 0) + (region != null ? region.length() : 0);
        }

        // This is the tail after end. When end equals the segment's end, len is 0 and slice
        // returns null, so nothing is added.
        slice = segment.slice(end - offset, offset + segment.length() - end);
        if (slice != null && slice.length() > 0) {
            segments.add(slice);
        }
        return segments;
    }
}
