package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * Helpers over the rects already laid out before an element.
 */
public class RectUtils {

    /**
     * The lowest bottom edge among the rects, or 0 when there are none.
     */
    public static int getMaxBottom(List<Rect> rects) {
        return maxBottom(rects);
    }

    /**
     * The lowest bottom edge among the rects of the list and the extra rects; null entries are
     * skipped. 0 when there are none.
     */
    public static int maxBottom(List<Rect> rects, Rect... extra) {
        boolean found = false;
        int bottom = 0;
        if (rects != null) {
            for (Rect rect : rects) {
                if (rect == null) {
                    continue;
                }
                bottom = found ? Math.max(bottom, rect.bottom) : rect.bottom;
                found = true;
            }
        }
        if (extra != null) {
            for (Rect rect : extra) {
                if (rect == null) {
                    continue;
                }
                bottom = found ? Math.max(bottom, rect.bottom) : rect.bottom;
                found = true;
            }
        }
        return bottom;
    }

    /**
     * The last rect of the list, or null when the list is null or empty.
     */
    public static Rect lastRect(List<Rect> rects) {
        if (rects == null || rects.isEmpty()) {
            return null;
        }
        return rects.get(rects.size() - 1);
    }
}
