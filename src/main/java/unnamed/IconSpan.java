/*
 * Centres a span's drawable on the text's ascent-to-descent band. getSize widens the line metrics
 * so the icon fits and reports its width; draw moves the canvas to that centre and draws. Both
 * methods read only the drawable's bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws a drawable in the text, centred vertically on the text line. The drawable's bounds must
 * be set.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textHeight = textFm.descent - textFm.ascent;
            int iconHeight = bounds.height();
            // Example: ascent -20, descent 5 and a 40px icon give centre -8, so the line is
            // widened to ascent -28 and descent 12.
            int center = textFm.ascent + textHeight / 2;
            int ascent = Math.min(textFm.ascent, center - iconHeight / 2);
            // The larger half goes below for odd heights, so the span covers exactly iconHeight.
            int descent = Math.max(textFm.descent, center + iconHeight - iconHeight / 2);
            fm.ascent = ascent;
            fm.top = ascent;
            fm.descent = descent;
            fm.bottom = descent;
        }
        // This equals the icon's width only when bounds.left is 0.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, so this is the text's centre in canvas coordinates.
        int textCenter = y + (fm.descent + fm.ascent) / 2;
        int transY = textCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
