/*
 * Draws a bitmap inline with text, centred vertically on the text box of the supplied paint, on
 * top of the shared highlight and selection backgrounds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public class BitmapSpan extends BaseTextDecoration {
	private Bitmap bitmap;

    private Paint paint;

    public BitmapSpan(Bitmap bitmap, Paint paint) {
        this.bitmap = bitmap;
        this.paint = paint;
    }

	@Override
    public void draw(Canvas canvas, float swordY, float initialY,
                     FontMetricsInfo baselineReference, StringBuilder renderTemp, HighlightAreas highlightData,
                     TextStyle categories, UbbSelectorPair selectorPair, boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector callback) {
        super.draw(canvas, swordY, initialY, baselineReference, renderTemp, highlightData, categories, selectorPair, isDrawingNote, callback);
        float bitmapY = initialY + getMetrics().getY();
        canvas.drawBitmap(bitmap, swordY, bitmapY, paint);
    }

    @Override
	public FontMetricsInfo getMetrics() {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		Bitmap bitmap = getBitmap();
		float w = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float h = fontMetrics.descent - fontMetrics.ascent;
		// Centres the bitmap on the text box: with ascent -30, descent 10 and a bitmap 60 tall, h
		// is 40 and startY is -(30 + 20 - 10) = -40, so the bitmap spans -40 to 20 and its centre
		// -10 matches the text box's centre between -30 and 10.
		float startY = -(bitmapHeight / 2f + h / 2f - fontMetrics.descent);
		return new FontMetricsInfo(0, startY, w, bitmapHeight);
	}

	private Bitmap getBitmap() {
		return bitmap;
	}

    /**
     * Returns the paint given to the constructor, which also supplies the font metrics; the base
     * class's selection fill uses its own field instead.
     */
    @Override
    protected Paint getSelectionPaint() {
        return paint;
    }
}
