/*
 * Draws a horizontal row of white dots from (x, y), one per page, for fewer than two pages
 * nothing. The selected dot fades out, and its neighbour in the direction of radio fades in, as
 * the scroll offset grows.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DotIndicatorRenderer implements IndicatorRenderer {

    private Paint paint;

    public DotIndicatorRenderer() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int pointRadius, int pointSpace, int pointCount, int selected, float radio) {
        if (pointCount < 2) {
            return;
        }
        for (int i = 0; i < pointCount; i++) {
            if (i == selected) {
                // Alpha falls from 255 toward 76 as |radio| goes from 0 to 1, while the neighbour
                // rises from 76 toward 255. With radio 0.5, the selected dot gets 255-89=166 and
                // the neighbour 76+89=165; all other dots stay at alpha 76 (0x4C).
                paint.setColor(Color.argb(255 - (int) Math.abs(179 * radio), 255, 255, 255));
            } else if (i == selected - 1 && radio < 0) {
                paint.setColor(Color.argb(76 + (int) (179 * Math.abs(radio)), 255, 255, 255));
            } else if (i == selected + 1 && radio > 0) {
                paint.setColor(Color.argb(76 + (int) (179 * Math.abs(radio)), 255, 255, 255));
            } else {
                paint.setColor(0x4CFFFFFF);
            }
            // pointRadius acts as the dot diameter. Each dot occupies pointRadius+pointSpace
            // horizontally and is drawn with radius pointRadius/2: with pointRadius 10 and space
            // 6, dot 2 is centred at x+37.
            float cx = x + (pointRadius + pointSpace) * i + pointRadius / 2f;
            float cy = y + pointRadius / 2f;
            float radius = pointRadius / 2f;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
