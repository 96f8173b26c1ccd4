/*
 * Span for a line break. It draws nothing and only records a zero-size rect marking where the next
 * line starts.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class LineBreakSpan extends UbbElement2 {

    private Rect bounds;

    public LineBreakSpan(UbbView view, ElementList body, UbbElement element) {
        super(view, body, element);
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> result = new ArrayList<Rect>();
        // bounds stays null until layout runs, so before that the list is empty.
        if (bounds != null) {
            result.add(bounds);
        }
        return result;
    }

    @Override
    public void layout(int parentWidth, int sibling, int parentHeight, List<Rect> bounds) {
        // With no earlier rects, the break sits at the given position. Otherwise it sits at x 0 on
        // the bottom edge of the last rect.
        if (CollectionUtils.isEmpty(bounds)) {
            this.bounds = new Rect(parentWidth, sibling, parentWidth, sibling);
            return;
        }
        Rect lastRect = RectUtils.lastRect(bounds);
        this.bounds = new Rect(0, lastRect.bottom, 0, lastRect.bottom);
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
