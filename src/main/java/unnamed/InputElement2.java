/*
 * Draws a fill-in blank: a box one line high with an underline along its bottom and the display
 * text centred above it. The box width is the width of one Chinese character times the larger of
 * the element's size and its current text length. layout places the box inline or on a new line,
 * clipped to the available width, and draw reads that box. As a TextSpan it counts as one unit,
 * and any range returns the whole display text, prefixed by its index when the index is positive.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框
 */
public class InputElement2 extends UbbElement2 implements TextSpan {
    private Rect bounds = new Rect();
    /**
     * underlineHeight is 1 dp in px. textColor is the fallback text color and is also always the
     * underline color.
     */
    int underlineHeight, textColor;

    public InputElement2(UbbView view, ElementList document, UbbElement element) {
        super(view, document, element);
        // 初始化默认输入颜色
        textColor = view.getResources().getColor(R.color.ubb_input_default);
        underlineHeight = DensityUtils.dpToPx(1);
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> list = new ArrayList<>();
        list.add(bounds);
        return list;
    }

    @Override
    public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
        paint.setTextSize(view.getTextSize());
        InputElement element = (InputElement) this.element;
        // Example: size 4 with text "abcdef" gives 6, so the width is six times one Chinese
        // character's width.
        final int size = CollectionUtils.isEmpty(element.getText()) ? element.getSize() :
                Math.max(element.getSize(), element.getText().length());
        final int width = (int) Math.ceil(paint.measureText("汉") * size);
        final int lineHeight = TextMetrics2.getLineHeight(paint);
        final int lineSpace = view.getLineSpacing();
        // With nothing laid out before it, the box stays on the current line and is clipped to the
        // remaining width rather than wrapping.
        if (CollectionUtils.isEmpty(prefixRects)) {
            bounds.left = x;
            bounds.right = x + Math.min(width, maxAllowWidth - x);
            bounds.top = y;
            bounds.bottom = y + lineHeight;
            return;
        }

        // Stays inline only if the full width fits before maxAllowWidth.
        if (width <= maxAllowWidth - x) {
            // 行内
            bounds.left = x;
            bounds.right = x + width;
            bounds.top = y;
            bounds.bottom = y + lineHeight;
            return;
        }

        // Wraps to the left edge one line spacing below the lowest earlier rect, ignoring y, and
        // is clipped to the full line width.
        bounds.left = 0;
        bounds.right = Math.min(width, maxAllowWidth);
        bounds.top = RectUtils.getMaxBottom(prefixRects) + lineSpace;
        bounds.bottom = bounds.top + lineHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            final int paintColor = paint.getColor();
            paint.setColor(0x3300FFFF);
            canvas.drawRect(bounds, paint);
            paint.setColor(paintColor);
        }

        final InputElement el = (InputElement) this.element;
        // These measurements rely on the text size that layout set on the paint, so layout must
        // run before draw.
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final int lineHeight = TextMetrics2.getLineHeight(metrics);
        final int fontBottom = (int) metrics.bottom;

        String text = getDisplayText();
        if (!CollectionUtils.isEmpty(text)) {
            int width = (int) paint.measureText(text);
            // Centres the text horizontally; text wider than the box gets a negative offset and
            // spills past both edges.
            float x = bounds.left + (bounds.width() - width) / 2.0f;
            final int color = el.getColor();
            // A color of 0 means unset, and the default input color is used instead.
            final int _color = color == 0 ? textColor : color;
            paint.setColor(_color);

            // Centres the line-height band vertically in bounds, then raises the baseline by the
            // font's bottom so descenders end inside the band.
            final int y = bounds.bottom - (bounds.bottom - bounds.top - lineHeight) / 2 - fontBottom;
            canvas.drawText(text, 0, text.length(), x, y, paint);
        }

        paint.setColor(textColor);
        // The underline fills the bottom underlineHeight pixels of the box.
        canvas.drawRect(bounds.left, bounds.bottom - underlineHeight, bounds.right, bounds.bottom, paint);
    }

    private String getDisplayText() {
        InputElement el = (InputElement) this.element;
        // An index of 0 or less shows the plain text; index 3 with text "abc" shows "(3) abc".
        if (el.getIndex() <= 0) {
            return el.getText();
        }
        return String.format("(%s) %s", el.getIndex(), el.getText());
    }

    @Override
    public String getText(int start, int end) {
        // start and end are ignored.
        return getDisplayText();
    }

    @Override
    public SelectInfo getSelectionAt(int x, int y) {
        if (getRect().contains(x, y)) {
            return new SelectInfo(0, 1);
        }
        return SelectInfo.EMPTY;
    }

    @Override
    public List<Rect> getRectsAt(int start, int end) {
        List<Rect> list = new ArrayList<>();
        list.add(getRect());
        return list;
    }

    @Override
    public int getLength() {
        return 1;
    }

    @Override
    public int getOffset(int x, int y) {
        return 0;
    }
}
