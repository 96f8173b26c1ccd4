package unnamed;

import android.graphics.Paint;

/**
 * Line height of a font: the distance from the top to the bottom of its metrics, rounded up.
 */
public class TextMetrics2 {

    public static int getLineHeight(Paint paint) {
        return getLineHeight(paint.getFontMetrics());
    }

    public static int getLineHeight(Paint.FontMetrics metrics) {
        return (int) Math.ceil(metrics.bottom - metrics.top);
    }
}
