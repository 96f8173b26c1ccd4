/*
 * Span for content sized relative to the font: its width and height are scale factors multiplied
 * by the paint's text size, and its text is formatted for that size. It draws like its parent span
 * and adds a click area only when isClickable allows.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public class ScaledTextSpan extends ContentSpan {

    private ScaledContent source;

    public ScaledTextSpan(ScaledContent source, float maxWidth, FUbbParagraphView.BitmapProvider callback, Paint baseState) {
        super(maxWidth, callback, baseState);
        this.source = source;
    }

    @Override
    public void draw(Canvas canvas, float swordY, float initialY,
                     FontMetricsInfo baselineReference,
                     StringBuilder formulaRenderTemp,
                     HighlightAreas highlightdata,
                     TextStyle chunkOrdering,
                     UbbSelectorPair selectorPair, boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector callback) {
        super.draw(canvas, swordY, initialY, baselineReference, formulaRenderTemp, highlightdata, chunkOrdering, selectorPair, isDrawingNote, callback);
        // The click box uses the span's own metrics, placed at swordY and offset by its y from
        // initialY, the same box reportBounds builds.
        if (isClickable()) {
            FontMetricsInfo bounds = getMetrics();
            FontMetricsInfo metrics = new FontMetricsInfo(swordY, initialY + bounds.getY(), bounds.getWidth(), bounds.getHeight());
            ClickDetector detector = new ClickDetector(this, metrics);
            callback.addClickArea(detector);
        }
    }

    public String getText() {
        return source.getContent();
    }

    @Override
    protected String measureText() {
        return getFormatter().format(source.getContent(), (int) getSelectionPaint().getTextSize());
    }

    @Override
    protected int measureWidth() {
        // A width scale of 1.5 with text size 40 gives 60; a product below 1, such as 0.01 × 40 =
        // 0.4, truncates to 0 and is raised to 1.
        int bdDefaultWidth = (int) (source.getWidthScale() * getSelectionPaint().getTextSize());
        if (bdDefaultWidth <= 0) {
            bdDefaultWidth = 1;
        }
        return bdDefaultWidth;
    }

    @Override
    protected int measureHeight() {
        // Height follows the same rule with the height scale.
        int bdDefaultHeight = (int) (source.getHeightScale() * getSelectionPaint().getTextSize());
        if (bdDefaultHeight <= 0) {
            bdDefaultHeight = 1;
        }
        return bdDefaultHeight;
    }
}
