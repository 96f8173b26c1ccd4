/*
 * Lays out and draws a TexElement that an ImageLoader renders into a bitmap. The element's width
 * and height are multiples of the view's text size. layout converts them to pixels and keeps the
 * image inline, moves it to a new line at full size, or shrinks it to the full line width. draw
 * requests the bitmap with the text size and color while none is held, then fits the bitmap into
 * the laid-out bounds and centres it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class ImageElement extends UbbElement2 {
    protected Rect bounds = new Rect();
    private ImageLoader loader;
    private Bitmap bitmap;

    public ImageElement(UbbView view, ElementList document, UbbElement element, ImageLoader loader) {
        super(view, document, element);
        this.loader = loader;
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> list = new ArrayList<>();
        list.add(bounds);
        return list;
    }

    @Override
    public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
        bounds.left = x;
        bounds.top = y;
        final TexElement el = (TexElement) element;
        float width = el.getWidth();
        float height = el.getHeight();
        // A zero width or height collapses the bounds, and draw then skips the element.
        if (width == 0 || height == 0) {
            bounds.right = x;
            bounds.bottom = y;
            return;
        }

        paint.setTextSize(view.getTextSize());
        float textSize = paint.getTextSize();
        // Example: a width of 2.5 at a 40 px text size gives right = 100 px, and ceil rounds any
        // partial pixel up.
        float right = width * textSize;
        float bottom = height * textSize;
        if (maxAllowWidth - x > right) {
            // 行内
            bounds.right = (int) Math.ceil(x + right);
            bounds.bottom = (int) Math.ceil(y + bottom);
            return;
        }
        // 换行，增行间距
        final int lineSpace = view.getLineSpacing();

        bounds.left = 0;
        if (!CollectionUtils.isEmpty(prefixRects)) {
            final int maxBottom = RectUtils.getMaxBottom(prefixRects);
            bounds.top = Math.max(maxBottom, y) + lineSpace;
        }

        // Fits on a fresh line at its natural size.
        if (right <= maxAllowWidth) {
            // 一行内显示
            bounds.right = (int) Math.ceil(right);
            bounds.bottom = bounds.top + (int) Math.ceil(bottom);
            return;
        }

        // 需要换多行，要确定是布满一行的
        bounds.right = maxAllowWidth;
        // Wider than any line, so the height shrinks by the same factor as the width, e.g.
        // maxAllowWidth 300, right 600 and bottom 80 give 300 / 600 * 80 = 40 px.
        float scaledHeight = maxAllowWidth / right * bottom;
        bounds.bottom = bounds.top + (int) Math.ceil(scaledHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = bounds.right - bounds.left;
        final int height = bounds.bottom - bounds.top;
        // Drawing is skipped only when the rect is collapsed in both directions.
        if (width == 0 && height == 0) {
            return;
        }
        if (view.isDebug()) {
            final int paintColor = paint.getColor();
            paint.setColor(0x1100FF00);
            canvas.drawRect(getRect(), paint);
            paint.setColor(paintColor);
        }

        final TexElement el = (TexElement) element;
        if (bitmap == null) {
            // Nothing is drawn, not even a placeholder, until the callback has stored a bitmap and
            // a later draw runs.
            loader.load(el.getRawText(), view.getTextSize(), view.getTextColor(), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    ImageElement.this.bitmap = bitmap;
                }
            });
            return;
        }

        Dimensions dimensions = ScaleUtils.fit(bitmap.getWidth(), bitmap.getHeight(), width, height);

        // The offsets split the spare space evenly, e.g. bounds 100 wide and a fitted width of 80
        // give dx = left + 10.
        int dx = bounds.left + (width - dimensions.getWidth()) / 2;
        int dy = bounds.top + (height - dimensions.getHeight()) / 2;
        Rect rect = new Rect(dx, dy, dx + dimensions.getWidth(), dy + dimensions.getHeight());
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    public interface ImageLoader {
        /**
         * The loader receives the raw source text, the text size in px and a color int, not a
         * pixel size.
         */
        void load(String src, int textSize, int textColor, BitmapCallback callback);
    }
}
