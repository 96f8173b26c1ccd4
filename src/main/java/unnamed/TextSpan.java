package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * An element of a UbbView that holds selectable text. Offsets are local to the span: 0 to
 * getLength(), end exclusive.
 */
public interface TextSpan {
    int getLength();

    /** The local offset under the point, or -1 when the point is not on this span. */
    int getOffset(int x, int y);

    /** The selection a tap at the point makes, in local offsets. */
    SelectInfo getSelectionAt(int x, int y);

    /** The rects covering [start, end), one per line. */
    List<Rect> getRectsAt(int start, int end);

    String getText(int start, int end);
}
