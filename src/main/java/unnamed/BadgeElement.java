/*
 * Draws a number badge as a filled circle in the NumElement's background color, with its raw text
 * centred on it in the element's color. layout makes it a square one line-height wide, kept inline
 * or wrapped to the left edge, and draw reads the square from bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class BadgeElement extends UbbElement2 {
    protected Rect bounds = new Rect();

    public BadgeElement(UbbView view, ElementList document, UbbElement element) {
        super(view, document, element);
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> list = new ArrayList<>();
        list.add(bounds);
        return list;
    }

    @Override
    public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
        // The text size must be set before measuring the line height, so the square matches the
        // current font.
        paint.setTextSize(view.getTextSize());
        bounds.left = x;
        bounds.top = y;
        // Empty text collapses the bounds to a zero-size rect at (x, y).
        if (StringUtils2.isEmpty(getText())) {
            bounds.right = x;
            bounds.bottom = y;
            return;
        }

        final int lineHeight = TextMetrics2.getLineHeight(paint);
        // 换行，增行间距
        final int lineSpace = view.getLineSpacing();

        // Staying inline needs strictly more room than one line height.
        if (maxAllowWidth - x > lineHeight) {
            // 行内
            bounds.right = bounds.left + lineHeight;
            bounds.bottom = bounds.top + lineHeight;
            return;
        }

        bounds.left = 0;
        // With no earlier rects, top stays at y and no line spacing is added.
        if (!CollectionUtils.isEmpty(prefixRects)) {
            final int maxBottom = RectUtils.getMaxBottom(prefixRects);
            bounds.top = Math.max(maxBottom, y) + lineSpace;
        }

        bounds.right = bounds.left + lineHeight;
        bounds.bottom = bounds.top + lineHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = bounds.right - bounds.left;
        final int bottom = bounds.bottom;
        final int top = bounds.top;

        final NumElement el = (NumElement) element;
        // The circle uses 80% of half the width, e.g. a 40 px square gives a 16 px radius centred
        // at left+20, top+20.
        final int radius = width / 2;
        final int markerRadius = (int) (radius * 0.8f);
        paint.setColor(el.getBackgroundColor());
        canvas.drawCircle(bounds.left + radius, bounds.top + radius, markerRadius, paint);

        // The text is drawn at 80% of the view's text size; layout sets the full size again before
        // measuring.
        final int textSize = (int) (view.getTextSize() * 0.8f);
        paint.setTextSize(textSize);
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final int fontBottom = (int) metrics.bottom;
        paint.setColor(el.getColor());
        String text = getText();
        int textWidth = (int) paint.measureText(text);
        int x = bounds.left + (width - textWidth) / 2;
        // The baseline sits (radius - markerRadius) above the bottom, lifted by the font's bottom,
        // so the glyphs end at the circle's lower edge.
        int y = bounds.bottom - (radius - markerRadius) - fontBottom;
        canvas.drawText(text, x, y, paint);
    }

    public String getText() {
        final NumElement el = (NumElement) element;
        return el.getRawText();
    }
}
