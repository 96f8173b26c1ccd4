/*
 * Installs a static Painter.drawer that draws round rectangles with Canvas.drawRoundRect, using
 * the same radius on both axes and replacing any drawer set before.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class RoundRectRenderer extends RoundRectDelegate {
    @Override
    public void installDrawer() {
        Painter.drawer = new Painter.Drawer() {
            @Override
            public void draw(Canvas canvas, RectF rectF, float radius, Paint paint) {
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        };
    }
}
