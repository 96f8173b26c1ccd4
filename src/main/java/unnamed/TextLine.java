/*
 * Holds one laid-out row of spans and computes the row's box as the union of the spans' boxes plus
 * indent and margin. draw lays the spans out left to right from that box. The box is cached until
 * a span is added, and draw passes it to every span so their backgrounds cover the full row
 * height.
 */
package unnamed;

import android.graphics.Canvas;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayList;
import java.util.List;

public class TextLine extends ParagraphModel implements MetricsProvider {

	private List<BaseTextDecoration> spans = new ArrayList<BaseTextDecoration>();
	/**
	 * Optional span drawn after all others and counted in the width; ParagraphLayout uses it for
	 * the tail text on the last allowed row.
	 */
	private BaseTextDecoration tailSpan;

    private float leftIndent = 0;
    private float rightMargin = 0;

    /**
     * Only addSpan clears this; setLeftIndent and setRightMargin don't, so ParagraphLayout sets
     * them before any span is added.
     */
    private FontMetricsInfo cachedBounds = null;
    private int lineCount;

    public TextLine(BaseTextDecoration tailSpan) {
		this.tailSpan = tailSpan;
	}

    public TextLine() {
    }

    public List<BaseTextDecoration> getSpans() {
        return spans;
    }

    public void addSpan(BaseTextDecoration span) {
        spans.add(span);
        cachedBounds = null;
    }

	public void draw(Canvas canvas,
                     float swordY, float initialY,
                     FontMetricsInfo baselineReference,
                     StringBuilder renderTemp, HighlightAreas highlightData,
                     TextStyle categories, UbbSelectorPair selectorPair, boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector callback) {
		// Shifts the baseline so the row's top lands at initialY: with initialY 6 and a box y of
		// -40, the baseline is at 46.
		float drawY = initialY - getMetrics().getY();
        float startX = swordY + leftIndent;
        lineCount = 0;
        int category = 0;
		for (BaseTextDecoration span : spans) {
            categories.setSubcategory(category++);
            span.draw(canvas, startX, drawY, getMetrics(), renderTemp, highlightData, categories, selectorPair, isDrawingNote, callback);
			startX += span.getMetrics().getWidth();
            // Recounted on every draw, so getLineCount is meaningful only afterwards.
            lineCount += span.lineCount;
        }
		if (tailSpan != null) {
            tailSpan.draw(canvas, startX, drawY, getMetrics(), renderTemp, highlightData, categories, selectorPair, isDrawingNote, callback);
        }
    }

    @Override
	public FontMetricsInfo getMetrics() {
        if (cachedBounds == null) {
            float w = leftIndent;
            float startY = 0f;
            float maxHeight = 0f;
            for (BaseTextDecoration span : spans) {
                FontMetricsInfo spanBounds = span.getMetrics();
                // startY tracks the highest top seen and maxHeight the extent below it. Span A at
                // y -30, 40 tall, gives top -30 and height 40. Span B at y -40, 60 tall, raises
                // the top by 10, making the height 50; its bottom at 20 then extends it to 60, the
                // union of -40 to 20.
                float top = Math.min(startY, spanBounds.getY());
                if (maxHeight > 0) {
                    maxHeight += startY - top;
                }
                startY = top;
                maxHeight = Math.max(maxHeight, spanBounds.getY() + spanBounds.getHeight() - startY);
                w += spanBounds.getWidth();
            }
            if (tailSpan != null) {
                FontMetricsInfo spanBounds = tailSpan.getMetrics();
                float top = Math.min(startY, spanBounds.getY());
                if (maxHeight > 0) {
                    maxHeight += startY - top;
                }
                startY = top;
                maxHeight = Math.max(maxHeight, spanBounds.getY() + spanBounds.getHeight() - startY);
                w += spanBounds.getWidth();
            }
            w += rightMargin;
            cachedBounds = new FontMetricsInfo(0f, startY, w, maxHeight);
        }
        return cachedBounds;
	}

    public void setLeftIndent(float indent) {
        leftIndent = indent;
    }

    public void setRightMargin(float margin) {
        rightMargin = margin;
    }

    public int getLineCount() {
        return lineCount;
    }
}
