/*
 * Span for sized content: its box comes from the content's own width and height, and its text is
 * formatted against the paragraph's maxWidth. Every draw registers it as a click area after the
 * parent's drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public class ResizableTextSpan extends ContentSpan {

    private SizedContent source;

    public ResizableTextSpan(SizedContent source, float maxWidth, FUbbParagraphView.BitmapProvider callback, Paint baseState, Context context) {
        super(maxWidth, callback, baseState, context, true);
        this.source = source;
    }

    @Override
    public void draw(Canvas canvas, float swordY, float initialY,
                     FontMetricsInfo baselineReference,
                     StringBuilder formulaRenderTemp, HighlightAreas highlightData,
                     TextStyle chunkOrdering,
                     UbbSelectorPair selectorPair,
                     boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector callback) {
        super.draw(canvas, swordY, initialY, baselineReference, formulaRenderTemp, highlightData, chunkOrdering, selectorPair, isDrawingNote, callback);
        // Unlike ScaledTextSpan, this registers a click area on every draw, using the span's own
        // box.
        reportBounds(swordY, initialY, callback);
    }

    @Override
    protected String measureText() {
        // The max width is truncated to an int for the formatter.
        return getFormatter().format(source.getContent(), (int) getMaxWidth(), 0);
    }

    @Override
    protected int measureWidth() {
        int bdDefaultWidth = source.getWidth();
        // Non-positive sizes become 1, so content with width 0 still gets a 1-pixel box rather
        // than a zero or negative one.
        if (bdDefaultWidth <= 0) {
            bdDefaultWidth = 1;
        }
        return bdDefaultWidth;
    }

    @Override
    protected int measureHeight() {
        int bdDefaultHeight = source.getHeight();
        if (bdDefaultHeight <= 0) {
            bdDefaultHeight = 1;
        }
        return bdDefaultHeight;
    }

    public String getText() {
        return source.getContent();
    }
}
