/*
 * Draws the background layers that all spans on a TextLine share: user highlight rectangles first,
 * then the note selection rectangle. Both are sized to the span's own width and the enclosing
 * line's height. Subclasses supply the span's box through getMetrics, and BitmapSpan calls
 * super.draw before its bitmap so the backgrounds sit underneath. reportBounds turns the same box
 * into a click area for the view's collector, and lineCount is the per-span count that TextLine
 * sums while drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public abstract class BaseTextDecoration extends ParagraphModel implements MetricsProvider {

    /**
     * Translucent blue fill used by drawSelection; it is read as the field, so a subclass
     * overriding getSelectionPaint does not change the selection colour.
     */
    private Paint selectionPaint;

    /**
     * Each span counts as one line by default; TextLine.draw adds these up and
     * ParagraphLayout.draw totals them per paragraph.
     */
    protected int lineCount = 1;

    protected BaseTextDecoration() {
        selectionPaint = new Paint();
        selectionPaint.setARGB(42, 130, 130, 255);
    }

    /**
     * The click box starts at swordY horizontally and at initialY plus the span's own y offset
     * vertically, with the span's width and height, so it matches the drawn content rather than
     * the whole line.
     */
    protected void reportBounds(float swordY, float initialY,
                                FUbbParagraphView.ClickAreaCollector callback) {
        FontMetricsInfo metrics = getMetrics();
        ClickDetector detector =
                new ClickDetector(this,
                        new FontMetricsInfo(swordY,
                                initialY + metrics.getY(),
                                metrics.getWidth(),
                                metrics.getHeight()));
        callback.addClickArea(detector);
    }

    public void draw(Canvas canvas, float swordY, float initialY,
                     FontMetricsInfo baselineReference,
                     StringBuilder renderTemp,
                     HighlightAreas highlightData,
                     TextStyle categories,
                     UbbSelectorPair selectorPair,
                     boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector callback) {
        // Highlights are drawn first, so the selection rectangle lands on top of them.
        drawHighlights(canvas, swordY, initialY, baselineReference,
                categories, selectorPair, highlightData);
        drawSelection(canvas, swordY, initialY, baselineReference,
                categories, selectorPair, isDrawingNote);
    }

    private void drawHighlights(Canvas canvas,
                                float swordY,
                                float initialY,
                                FontMetricsInfo baselineReference,
                                TextStyle chunkOrdering,
                                UbbSelectorPair selectorPair,
                                HighlightAreas areas) {
        // Nothing is highlighted while the selector copies to a note or is hidden, or when there
        // is no area list.
        if (selectorPair == null ||
                selectorPair.isCopyToNote() ||
                selectorPair.isHidden() ||
                areas == null ||
                areas.getHighlightAreaList() == null) {
            return;
        }
        // One Paint is reused and recoloured per area, so overlapping areas paint over each other
        // in list order.
        Paint paint = new Paint();
        for (HighlightArea area : areas.getHighlightAreaList()) {
            // Skips areas that don't cover this chunk. The chunk must be at or after the area's
            // start, and the area's end must come after the chunk (end exclusive, as in matches).
            if ((!chunkOrdering.precedes(area.getUpUbbPosition()) && !chunkOrdering.hasSameOrder(area.getUpUbbPosition()))
                    || !area.getDownUbbPosition().precedes(chunkOrdering)) {
                continue;
            }
            int color = UbbSelectorPair.HighlightColor.getRealColor(area.getHighlightColorIntValue());
            paint.setColor(color);
            // Vertically the rectangle uses the line's metrics passed as baselineReference, so
            // every span on a line gets the same top and height.
            canvas.drawRect(swordY, initialY + baselineReference.getY()
                    , swordY + getMetrics().getWidth(),
                    baselineReference.getY() + initialY + baselineReference.getHeight(),
                    paint);
        }
    }

    private void drawSelection(Canvas canvas,
                               float swordY,
                               float initialY,
                               FontMetricsInfo baselineReference,
                               TextStyle chunkOrdering,
                               UbbSelectorPair selectorPair,
                               boolean isDrawingNote) {
        // Selection is painted only in note-drawing mode, and not when the selector is hidden or
        // in the HIDE or HIGH_LIGHT state.
        if (!isDrawingNote
                || selectorPair == null
                || selectorPair.getSelectState() == UbbSelectorPair.SelectState.HIDE
                || selectorPair.getSelectState() == UbbSelectorPair.SelectState.HIGH_LIGHT
                || selectorPair.isHidden()) {
            return;
        }
        if (chunkOrdering.matches(selectorPair)) {
            canvas.drawRect(swordY,
                    initialY + baselineReference.getY(),
                    swordY + getMetrics().getWidth(),
                    initialY + baselineReference.getY() + baselineReference.getHeight(),
                    selectionPaint);
        }
    }

    protected Paint getSelectionPaint() {
        return selectionPaint;
    }

    public int getLineCount() {
        return lineCount;
    }
}
