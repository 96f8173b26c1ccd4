/*
 * Shows a bitmap decoded once, in the constructor, from an app drawable whose raw text is
 * "drawable:" followed by a numeric resource id. layout makes it exactly one text line high, takes
 * its width from ScaleUtils.fit against that height, and places it inline or wrapped to the left
 * edge. draw fits the bitmap into those bounds and centres it. Any other source leaves the bitmap
 * null, and then layout does nothing and draw shows at most the debug tint. It counts as one unit
 * of length with empty text.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class LocalImageElement extends UbbElement2 implements TextSpan {
    protected Rect bounds = new Rect();
    /**
     * Set only in the constructor; null for non-drawable sources or when BitmapFactory cannot
     * decode the resource.
     */
    private Bitmap bitmap;

    public LocalImageElement(UbbView view, ElementList document, UbbElement element) {
        super(view, document, element);

        final ImgSpanElement el = (ImgSpanElement) element;
        if (el.getRawText().startsWith("drawable:")) {
            bitmap = decodeBitmap(view.getResources(), el.getRawText());
        }
    }

    private Bitmap decodeBitmap(Resources res, final String src) {
        // Example: "drawable:123" gives "123"; Integer.valueOf throws NumberFormatException if the
        // remainder is not numeric.
        final String resId = src.substring("drawable:".length());
        return BitmapFactory.decodeResource(res, Integer.valueOf(resId));
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> list = new ArrayList<>();
        list.add(bounds);
        return list;
    }

    @Override
    public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
        // Without a bitmap, bounds keep their previous values, which is an empty rect on the first
        // layout.
        if (bitmap == null) {
            return;
        }
        bounds.left = x;
        bounds.top = y;

        paint.setTextSize(view.getTextSize());
        final int lineHeight = TextMetrics2.getLineHeight(paint);
        // The width has no limit here; the height is bounded by one line, and the rect is always
        // exactly one line high.
        Dimensions dimensions = ScaleUtils.fit(bitmap.getWidth(), bitmap.getHeight(), Integer.MAX_VALUE, lineHeight);
        final int width = dimensions.getWidth();

        // Staying inline needs strictly more room than the fitted width.
        if (maxAllowWidth - x > width) {
            // 行内
            bounds.right = bounds.left + width;
            bounds.bottom = bounds.top + lineHeight;
            return;
        }

        // 换行，增行间距
        bounds.left = 0;
        // With no earlier rects, top stays at y and no line spacing is added.
        if (!CollectionUtils.isEmpty(prefixRects)) {
            final int maxBottom = RectUtils.getMaxBottom(prefixRects);
            bounds.top = Math.max(maxBottom, y) + view.getLineSpacing();
        }

        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + lineHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            final int paintColor = paint.getColor();
            paint.setColor(0x1100FF00);
            canvas.drawRect(getRect(), paint);
            paint.setColor(paintColor);
        }

        if (bitmap == null) {
            return;
        }

        final int width = bounds.right - bounds.left;
        final int height = bounds.bottom - bounds.top;
        // Fits the bitmap again inside the bounds, and the offsets split the spare width and
        // height evenly on each side.
        Dimensions dimensions = ScaleUtils.fit(bitmap.getWidth(), bitmap.getHeight(), width, height);
        Rect targetBounds = new Rect();
        targetBounds.left = bounds.left + (width - dimensions.getWidth()) / 2;
        targetBounds.top = bounds.top + (height - dimensions.getHeight()) / 2;
        targetBounds.right = targetBounds.left + dimensions.getWidth();
        targetBounds.bottom = targetBounds.top + dimensions.getHeight();
        canvas.drawBitmap(bitmap, null, targetBounds, paint);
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
    public String getText(int start, int end) {
        // Adds nothing to copied text, though it still takes one offset.
        return "";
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
