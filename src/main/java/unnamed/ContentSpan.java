package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.ubb.view.FUbbView;

/**
 * Span that draws an image fetched by URL (an image or a rendered formula) in a box that subclasses size. A box wider
 * than the line is shrunk to the line width, keeping its aspect ratio; the image is centred on the text's middle.
 */
public abstract class ContentSpan extends BaseTextDecoration {

    /** Builds the address of the image to draw: a formula at a text size, or an image at a box size. */
    public interface Formatter {
        String format(String content, int textSize);

        String format(String content, int width, int height);
    }

    private final float maxWidth;
    private final FUbbParagraphView.BitmapProvider callback;
    private final Paint paint;
    private final boolean clickable;

    private FontMetricsInfo metrics;
    private boolean shrunk;
    private String imageUrl;

    public ContentSpan(float maxWidth, FUbbParagraphView.BitmapProvider callback, Paint baseState) {
        this(maxWidth, callback, baseState, null, false);
    }

    /** The context is not needed for drawing; clickable makes the span take taps whatever its size. */
    public ContentSpan(float maxWidth, FUbbParagraphView.BitmapProvider callback, Paint baseState,
                       Context context, boolean clickable) {
        this.maxWidth = maxWidth;
        this.callback = callback;
        this.paint = new Paint(baseState);
        this.clickable = clickable;
    }

    /** The address of the image to draw. */
    protected abstract String measureText();

    /** The natural width of the box in pixels. */
    protected abstract int measureWidth();

    /** The natural height of the box in pixels. */
    protected abstract int measureHeight();

    protected float getMaxWidth() {
        return maxWidth;
    }

    /**
     * Clickable when asked for, or when the box had to be shrunk to fit the line, so the content can be opened at
     * full size.
     */
    protected boolean isClickable() {
        getMetrics();
        return clickable || shrunk;
    }

    /** Formats through the ubb view that supplies the bitmaps; without one the content itself is the address. */
    protected Formatter getFormatter() {
        final FUbbView view = callback instanceof FUbbView ? (FUbbView) callback : null;
        return new Formatter() {
            @Override
            public String format(String content, int textSize) {
                return view != null ? view.formatLatexUrl(content, textSize) : content;
            }

            @Override
            public String format(String content, int width, int height) {
                return view != null ? view.formatImageUrl(content, width, height) : content;
            }
        };
    }

    /** The text paint, so subclasses can size the box from its text size. */
    @Override
    protected Paint getSelectionPaint() {
        return paint;
    }

    @Override
    public FontMetricsInfo getMetrics() {
        if (metrics == null) {
            float w = measureWidth();
            float h = measureHeight();
            shrunk = maxWidth > 0 && w > maxWidth;
            if (shrunk) {
                h = h * maxWidth / w;
                w = maxWidth;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // Centres the box on the text's vertical middle, as BitmapSpan does.
            float startY = -(h / 2f + textHeight / 2f - fm.descent);
            metrics = new FontMetricsInfo(0, startY, w, h);
        }
        return metrics;
    }

    @Override
    public void draw(Canvas canvas, float swordY, float initialY,
                     FontMetricsInfo baselineReference,
                     StringBuilder renderTemp,
                     HighlightAreas highlightData,
                     TextStyle categories,
                     UbbSelectorPair selectorPair,
                     boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector clickCallback) {
        super.draw(canvas, swordY, initialY, baselineReference, renderTemp, highlightData, categories, selectorPair,
                isDrawingNote, clickCallback);
        if (callback == null) {
            return;
        }
        if (imageUrl == null) {
            imageUrl = measureText();
        }
        ImageSpan2 image = new ImageSpan2();
        image.setImageUrl(imageUrl);
        Bitmap bitmap = callback.getBitmap(image);
        // The bitmap may still be loading; the view redraws once it arrives.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FontMetricsInfo m = getMetrics();
        float top = initialY + m.getY();
        canvas.drawBitmap(bitmap, null, new RectF(swordY, top, swordY + m.getWidth(), top + m.getHeight()), paint);
    }
}
