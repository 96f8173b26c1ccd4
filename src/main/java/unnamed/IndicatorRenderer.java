/*
 * Contract for drawing a page indicator from position, dot sizes, page count, selected page and
 * scroll offset.
 */
package unnamed;

import android.graphics.Canvas;

public interface IndicatorRenderer {
    void draw(Canvas canvas, int x, int y, int pointRadius, int pointSpace, int pointCount, int selected, float radio);
}
