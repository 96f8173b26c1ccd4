/*
 * Lays out and draws an image whose pixels arrive asynchronously. layout turns the ImgElement's dp
 * width and height into one bounds rect, either inline or on a new line clamped to the line width.
 * draw asks the ImageLoader for the bitmap while none is held and fills the rect with a grey
 * placeholder until the callback stores one. As a TextSpan the image counts as one unit of length
 * with empty text, so selections and range lookups treat it as a single piece.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class AsyncImageElement extends UbbElement2 implements TextSpan {
    protected Rect bounds = new Rect();
    private ImageLoader loader;
    /**
     * Null until the loader's callback stores it; every draw pass sends a new load request while
     * it stays null.
     */
    private Bitmap bitmap;

    public AsyncImageElement(UbbView view, ElementList document, UbbElement element, ImageLoader loader) {
        super(view, document, element);
        this.loader = loader;
    }

    @Override
    public List<Rect> getRects() {
        // The list wraps the live bounds object itself, not a copy.
        List<Rect> list = new ArrayList<>();
        list.add(bounds);
        return list;
    }

    @Override
    public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
        final ImgElement el = (ImgElement) element;
        int width = dpToPx(view.getResources(), el.getWidth());
        int height = dpToPx(view.getResources(), el.getHeight());
        // Stays inline when the width left from x can hold the full width, e.g. maxAllowWidth 600,
        // x 400, width 150.
        if (maxAllowWidth - x >= width) {
            // 行内
            bounds.left = x;
            bounds.top = y;
            bounds.right = x + width;
            bounds.bottom = y + height;
            return;
        }

        bounds.left = 0;
        // Wraps to the left edge, below the lowest earlier rect or at y, whichever is further
        // down.
        final int maxBottom = RectUtils.getMaxBottom(prefixRects);
        bounds.top = Math.max(maxBottom, y);

        // Width is clamped to the line width, and the height comes from ScaleUtils.fit with that
        // width and no height limit.
        final int drawWidth = width <= maxAllowWidth ? width : maxAllowWidth;
        final int drawHeight = ScaleUtils.fit(width, height, drawWidth, Integer.MAX_VALUE).getHeight();
        bounds.right = bounds.left + drawWidth;
        bounds.bottom = bounds.top + drawHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // Drawing is skipped only when both sides are non-positive.
        if (width <= 0 && height <= 0) {
            return;
        }
        if (view.isDebug()) {
            final int paintColor = paint.getColor();
            paint.setColor(0x1100FF00);
            canvas.drawRect(getRect(), paint);
            paint.setColor(paintColor);
        }

        final ImgElement el = (ImgElement) element;
        if (bitmap == null) {
            // The callback only stores the bitmap and does not redraw, so the image first appears
            // on a later draw pass.
            loader.load(
                    el.getRawText(),
                    dpToPx(view.getResources(), el.getWidth()),
                    dpToPx(view.getResources(), el.getHeight()), new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            AsyncImageElement.this.bitmap = bitmap;
                        }
                    });
            // This changes the color and style of the shared paint, and neither is restored
            // afterwards.
            paint.setColor(0xffdfdfdf);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(getRect(), paint);
            return;
        }
        // A null source rect draws the whole bitmap stretched into bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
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

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static int dpToPx(Resources resources, int dp) {
        // Density is taken relative to 240 dpi and the cast truncates, e.g. 100 dp at 480 dpi
        // gives 100 * 2.0 = 200 px.
        final float scale = resources.getDisplayMetrics().densityDpi * 1.0f / 240;
        return (int) (dp * scale);
    }

    /**
     * The caller fetches src at the given pixel size and passes the result to the callback.
     */
    public interface ImageLoader {
        void load(String src, int width, int height, BitmapCallback callback);
    }
}
