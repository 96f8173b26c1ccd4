/*
 * Draws an image span vertically centred on the line's text box, from ascent to descent around the
 * baseline, rather than at ImageSpan's aligned position. The alignment argument is still handed to
 * the superclass.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {
    public VerticalCenterImageSpan(Drawable b) {
        this(b, ImageSpan.ALIGN_BOTTOM);
    }

    public VerticalCenterImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // Takes the midpoint of baseline+descent and baseline+ascent, minus half the drawable's
        // bounds.bottom, which assumes the bounds start at 0. With y 100, ascent -30 and descent
        // 10 the centre is 90, so a 40-pixel drawable starts at 70.
        int transY = ((y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2);

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
