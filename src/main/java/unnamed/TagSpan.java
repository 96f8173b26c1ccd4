package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws its text as a small tag: a rounded box in the background colour, with the text in the
 * text colour, vertically centred in the line. The box adds half the corner radius of padding
 * at each side.
 */
public class TagSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final int radius;
    private final RectF rect = new RectF();

    public TagSpan(int backgroundColor, int textColor, int radius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    private int padding() {
        return radius / 2;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end)) + 2 * padding();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float width = paint.measureText(text, start, end) + 2 * padding();
        rect.set(x, y + fmi.ascent, x + width, y + fmi.descent);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding(), y, paint);
        paint.setColor(oldColor);
    }
}
