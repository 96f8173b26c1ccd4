/*
 * Breaks a paragraph's model elements into TextLine rows no wider than maxWidth and draws them
 * stacked with lineSpacing between them. Elements are added in order; layout then turns text runs,
 * sized and scaled content and images into spans. It moves to a new row when a span doesn't fit,
 * and it stops once maxLines rows exist, with the tail text on the last allowed row. measure, draw
 * and attachContext work from the resulting lines, so layout must run after maxWidth, alignment
 * and the context are set; getTotalLines is filled in only by draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayList;
import java.util.List;

public class ParagraphLayout extends ParagraphModel {

    /**
     * Input elements in paragraph order; layout reads them but does not change them.
     */
    private List<ParagraphModel> elements = new ArrayList<ParagraphModel>();
    /**
     * Output of layout, cleared and rebuilt on each call.
     */
    private List<TextLine> lines = new ArrayList<TextLine>();

    private float lineSpacing = 6;

    // 0 = left, 1 = centre, 2 = right
    private int alignment = 0;

    private float maxWidth;
    private Context context;

	private int totalLines;

	public void setContext(Context context) {
        this.context = context;
    }

    public List<ParagraphModel> getElements() {
        return elements;
    }

    public void addElement(ParagraphModel model) {
        elements.add(model);
    }

    public ParagraphModel getLastElement() {
        if (elements == null || elements.size() == 0) {
            return null;
        }
        return elements.get(elements.size() - 1);
    }

    public List<TextLine> getLines() {
        return lines;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Returns the next row, or null once maxLines rows exist, which tells layout to stop. With
     * maxLines 3, the first two rows are plain lines carrying the tail metrics' indent and margin.
     * The third (lines.size() is 2) is prebuilt with a tail span showing the tail text, such as
     * the default "...", and reserves only the right spacing. A fourth request returns null.
     */
    private TextLine createLine(Paint paint, int maxLines, TextMetrics tailSpan) {
        TextLine textLine;
        if (lines.size() == maxLines - 1) {
            TextSegment segment = new TextSegment(tailSpan.getText());
            textLine = new TextLine(new TextRunView(segment, paint));
            textLine.setRightMargin(tailSpan.getRightSpacing());
        }
        else if (lines.size() >= maxLines) {
            return null;
        }
        else {
            textLine = new TextLine();
            if (tailSpan != null) {
                textLine.setLeftIndent(tailSpan.getLeftSpacing());
                textLine.setRightMargin(tailSpan.getRightSpacing());
            }
        }
        return textLine;
    }

    /**
     * TextValue runs get a HighlightedTextRun carrying their value; other runs get a plain
     * TextRunView at the run's font size.
     */
    private TextRunView createSpan(TextRun textRun, TextSegment segment, Paint paint, int fontSize) {
        if (textRun instanceof TextValue) {
            TextValue textValue = (TextValue) textRun;
            return new HighlightedTextRun(textValue.getValue(), segment, paint);
        }
        else {
            return new TextRunView(segment, paint, fontSize);
        }
    }

    public void layout(Paint defaultPaint, FUbbParagraphView.BitmapProvider callback, int maxLines, TextMetrics tailSpan) {
        lines.clear();

        TextLine currentLine = createLine(defaultPaint, maxLines, tailSpan);
        if (currentLine == null) {
            return;
        }
        for (ParagraphModel element : getElements()) {
            if (element instanceof TextRun) {
                TextRun textRun = (TextRun) element;
                // Each run gets its own paint copied from the default, so one run's style does not
                // leak into others.
                Paint paint = textRun.createPaint(defaultPaint, context);
                int fontSize = textRun.getFontSize();
                int runLength = textRun.getText().length();

                float width = remainingWidth(maxWidth, currentLine);
                // One breaker per run, measuring with the run's paint; nextLine takes the full
                // width and the space left on the current line, and returns a position in the run
                // plus the segment to place.
                LineBreaker breaker = new LineBreaker(new TextSegment(textRun.getText().toCharArray()), paint);
                Pair<Integer, TextSegment> segment = breaker.nextLine(maxWidth, width);
                // While the returned position is before the run's end, more text remains, so each
                // pass closes a line; the final segment is added after the loop and left open so
                // the next element can continue on the same row.
                while (segment.first < runLength) {
                    TextRunView span = createSpan(textRun, segment.second, paint, fontSize);
                    if (currentLine.getSpans().size() > 0 &&
                            currentLine.getMetrics().getWidth() + span.measureTrimmedWidth() > maxWidth) {
                        // 之前有过span、且总宽度超过，此span放到下一个line去measure
                        lines.add(currentLine);
                        currentLine = createLine(defaultPaint, maxLines, tailSpan);
                        if (currentLine == null) {
                            return;
                        }
                        // The span that didn't fit starts the new row, and the next segment is
                        // measured against the room left after it.
                        currentLine.addSpan(span);
                        width = remainingWidth(maxWidth, currentLine);
                        segment = breaker.nextLine(maxWidth, width);
                    }
                    else {
                        // 之前没有过span、或者总宽度未超过，放进当前行
                        currentLine.addSpan(createSpan(textRun, segment.second, paint, fontSize));
                        lines.add(currentLine);
                        currentLine = createLine(defaultPaint, maxLines, tailSpan);
                        if (currentLine == null) {
                            return;
                        }
                        width = remainingWidth(maxWidth, currentLine);
                        segment = breaker.nextLine(maxWidth, width);
                    }
                }
                currentLine.addSpan(createSpan(textRun, segment.second, paint, fontSize));
            }
            else if (element instanceof SizedContent) {
                SizedContent bdWrapper = (SizedContent) element;

                // Wraps only when the current row already has spans and lacks room, so content
                // wider than maxWidth still goes onto an empty row.
                ResizableTextSpan span = new ResizableTextSpan(bdWrapper, maxWidth, callback, defaultPaint, context);
                if (currentLine.getSpans().size() > 0 &&
                        remainingWidth(maxWidth, currentLine) < span.getMetrics().getWidth()) {
                    lines.add(currentLine);
                    currentLine = createLine(defaultPaint, maxLines, tailSpan);
                    if (currentLine == null) {
                        return;
                    }
                }
                currentLine.addSpan(span);
            }
            else if (element instanceof ScaledContent) {
                ScaledContent bdWrapper = (ScaledContent) element;

                ScaledTextSpan span = new ScaledTextSpan(bdWrapper, maxWidth, callback, defaultPaint);
                if (currentLine.getSpans().size() > 0 &&
                        remainingWidth(maxWidth, currentLine) < span.getMetrics().getWidth()) {
                    lines.add(currentLine);
                    currentLine = createLine(defaultPaint, maxLines, tailSpan);
                    if (currentLine == null) {
                        return;
                    }
                }
                currentLine.addSpan(span);
            }
            else if (element instanceof ImageSpan2) {
                ImageSpan2 span = (ImageSpan2) element;

                // The provider supplies the bitmap for the model; its width decides whether it
                // wraps like the other blocks.
                BitmapSpan bitmapSpan = new BitmapSpan(callback.getBitmap(span), defaultPaint);
                if (currentLine.getSpans().size() > 0 &&
                        remainingWidth(maxWidth, currentLine) < bitmapSpan.getMetrics().getWidth()) {
                    lines.add(currentLine);
                    currentLine = createLine(defaultPaint, maxLines, tailSpan);
                    if (currentLine == null) {
                        return;
                    }
                }
                currentLine.addSpan(bitmapSpan);
            }
            else if (element instanceof LineBreak) {
                // An explicit break closes the current row even when it is empty, so consecutive
                // breaks produce blank rows.
                lines.add(currentLine);
                currentLine = createLine(defaultPaint, maxLines, tailSpan);
                if (currentLine == null) {
                    return;
                }
            }
        }
        // A trailing empty row is dropped, so a paragraph ending in a break gets no extra row.
        if (currentLine.getSpans().size() > 0) lines.add(currentLine);
    }

    /**
     * Clamped at zero: with maxWidth 300 and a row 320 wide it returns 0 rather than -20.
     */
    private float remainingWidth(float maxWidth, TextLine currentLine) {
        float width = maxWidth - currentLine.getMetrics().getWidth();
        if (width < 0) {
            // clipping the entire line
            width = 0;
        }
        return width;
    }

    public void draw(Canvas canvas, StringBuilder renderTemp, HighlightAreas highlightData,
                     TextStyle categories, UbbSelectorPair selectorPair, boolean isDrawingNote,
                     FUbbParagraphView.ClickAreaCollector callback) {
		// The first row starts one lineSpacing down, and each row advances by its height plus
		// lineSpacing.
		float swordY = getLineSpacing();
        int lineCount = 0;
		totalLines = 0;
		for (TextLine line : lines) {
            FontMetricsInfo metricsInfo = line.getMetrics();
            float startX = 0f;
            // With maxWidth 300 and a row 200 wide, centring gives startX 50 and right alignment
            // gives 100.
            if (alignment == 1) {
                startX = (maxWidth - metricsInfo.getWidth()) / 2f;
            }
            else if (alignment == 2) {
                startX = maxWidth - metricsInfo.getWidth();
            }
            // The row index becomes the category so spans can compare their position with
            // highlight and selection bounds; TextLine sets the subcategory per span.
            categories.setCategory(lineCount++);
            line.draw(canvas, startX, swordY, new FontMetricsInfo(),
                    renderTemp, highlightData, categories, selectorPair, isDrawingNote, callback);
            swordY += metricsInfo.getHeight() + lineSpacing;
			// Read after line.draw, because TextLine computes its count while drawing.
			totalLines += line.getLineCount();
        }
    }

    /**
     * Recolours text spans from the theme; it has an effect only when a context is set and layout
     * has already produced lines.
     */
    public void attachContext() {
        if (context != null
                && ThemeHelper.isThemeable(context)) {
            for (TextLine line : lines) {
                for (BaseTextDecoration span : line.getSpans()) {
                    if (span instanceof TextRunView) {
                        TextRunView richTextSpan = (TextRunView) span;
                        richTextSpan.applyTextColor(context);
                    }
                }
            }
        }
    }

    /**
     * Width is the widest row and height the sum of row heights with lineSpacing between rows: two
     * rows of 20 with spacing 6 give 46.
     */
    public FontMetricsInfo measure() {
        float lineGroupWidth = 0f, lineGroupHeight = 0f;
        for (TextLine line : lines) {
            FontMetricsInfo metricsInfo = line.getMetrics();
            lineGroupWidth = Math.max(lineGroupWidth, metricsInfo.getWidth());
            lineGroupHeight += metricsInfo.getHeight() + lineSpacing;
        }
        if (lines.size() > 0) {
            lineGroupHeight -= lineSpacing;
        }
        // Centred and right-aligned text reports the full maxWidth so the offsets from draw stay
        // inside the measured box.
        if (alignment == 1 || alignment == 2) {
            lineGroupWidth = maxWidth;
        }
        return new FontMetricsInfo(0f, 0f, lineGroupWidth, lineGroupHeight);
    }

    /**
     * Only text runs contribute; images, breaks and other content are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (ParagraphModel element : elements) {
            if (element instanceof TextRun) {
                TextRun run = (TextRun) element;
                builder.append(run.getText());
            }
        }
        return builder.toString();
    }

	/**
	 * Stays zero until draw has run.
	 */
	public int getTotalLines() {
		return totalLines;
	}
}
