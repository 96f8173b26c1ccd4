/*
 * Draws a text run in a fixed highlight color. It sets the color on the Paint it shares with the
 * superclass, draws through the superclass, restores the color and reports its bounds to the
 * click-area collector. It also keeps the raw string for getText.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

public class HighlightedTextRun extends TextRunView {
    private String text;
    private Paint textPaint;
    /**
     * Parsed once at class load and shared by all instances.
     */
    private static final int highlightColor = Color.parseColor("#3399ff"); 

    public HighlightedTextRun(String text, TextSegment segment, Paint paint) {
        super(segment, paint);
        this.text = text;
        // This is the same Paint handed to super, so the color set in draw is the one TextRunView
        // draws with.
        this.textPaint = paint;
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas, float offsetX, float offsetY, FontMetricsInfo metrics,
                     StringBuilder selection, HighlightAreas highlightAreas, TextStyle currentTextStyle, UbbSelectorPair selector,
                     boolean showCursor, FUbbParagraphView.ClickAreaCollector callback) {
        // textPaint is the Paint the superclass draws with. The finally restores its color even if
        // drawing throws, so later draws with this Paint are unaffected.
        int paintColor = textPaint.getColor();
        textPaint.setColor(highlightColor);
        try {
            super.draw(canvas, offsetX, offsetY, metrics, selection, highlightAreas, currentTextStyle, selector, showCursor, callback);
            reportBounds(offsetX, offsetY, callback);
        } finally {
            textPaint.setColor(paintColor);
        }
    }

}
