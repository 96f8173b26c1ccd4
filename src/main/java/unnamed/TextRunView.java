/*
 * Draws one run of text from a TextSegment with a Paint, then draws rectangles for highlights and
 * the selection, and answers hit tests and width queries. The constructor fills the segment's
 * offset array with each char's x position, which findCharAt, drawRange and setSelectionPoint all
 * read. Selection and highlight endpoints are TextStyle positions. getCharPosition clamps each
 * endpoint to this run, and drawRange turns the clamped pair into a rectangle and can append the
 * covered text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.util.CharUtils;

public class TextRunView extends BaseTextDecoration {
    private TextSegment segment;
    private Paint paint;

    /**
     * 0 means no color resource, and applyTextColor then leaves the Paint's color as it is.
     */
    private int colorResId = 0;

    private FontMetricsInfo cachedMetrics;

    /**
     * Width of the run's final char; getCharPosition reports it as the offset for positions after
     * this run.
     */
    private float lastCharWidth = 0.0f;

    public TextRunView(TextSegment segment, Paint paint) {
        this.segment = segment;
        this.paint = paint;
        // lineCount is inherited and holds the run's char count, which adjustSelection compares
        // char orders against.
        lineCount = segment.getLength();
        computeCharOffsets();
    }
    
    public TextRunView(TextSegment segment, Paint paint, int colorResId) {
        this(segment, paint);
        this.colorResId = colorResId;
    }

    /**
     * Fills the segment's offset array with the x position of each char's left boundary,
     * relative to the start of this text run, and remembers the width of the last char.
     */
    private void computeCharOffsets() {
        float[] charXs = segment.getCharWidths();
        if (charXs == null || charXs.length == 0) return;

        charXs[0] = 0.0f;
        for (int i = segment.getStart() + 1; i < segment.getEnd(); i++) {
            // i indexes the whole char buffer while the array is local to the run, which is why
            // getStart() is subtracted. Each offset adds the previous char measured alone, so
            // widths 10, 12 and 8 give offsets 0, 10 and 22; this sum can differ from measuring
            // the run in one call.
            float prevX = charXs[i - segment.getStart() - 1];
            float prevCharWidth = paint.measureText(segment.getChars(), i - 1, 1);
            charXs[i - segment.getStart()] = prevX + prevCharWidth;
        }
        lastCharWidth = paint.measureText(segment.getChars(), segment.getEnd() - 1, 1);
    }

    @Override public FontMetricsInfo getMetrics() {
        // Computed only once, so a later change to the Paint's size or typeface is not picked up.
        if (cachedMetrics == null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float ascent = metrics.ascent;
            float width = paint.measureText(segment.getChars(),
                    segment.getStart(), segment.getLength());
            float height  = metrics.descent - metrics.ascent;
            // Ascent is negative because it lies above the baseline, so ascent -30 and descent 8
            // give height 38. The width is the whole run measured in one call.
            cachedMetrics = new FontMetricsInfo(0, ascent, width, height);
        }
        return cachedMetrics;
    }

    /**
     * Width of the run without trailing chars that CharUtils.isHangingSpace accepts. The scan stops
     * at the run start, so the width is never negative.
     */
    public float measureTrimmedWidth() {
        char[] value = segment.getChars();
        int lastNonSpacePosition = segment.getEnd();
        // Walks back from the end. For "ab" followed by two chars that isHangingSpace accepts, it
        // stops at 2 and only "ab" is measured.
        while (lastNonSpacePosition > segment.getStart()) {
            char c = value[lastNonSpacePosition - 1];
            if (CharUtils.isHangingSpace(c))
                lastNonSpacePosition--;
            else
                break;
        }
        float trimmedWidth = paint.measureText(segment.getChars(),
                segment.getStart(), lastNonSpacePosition - segment.getStart());
        return trimmedWidth;
    }

    /**
     * finds out the character located at position x.
     * here x is relative to the left boundary of this segment.
     *
     * @param x point that is relative to the left boundary of this segment
     * @return the char's index in this run, together with its left boundary and its width
     */
    public Pair<Integer, Pair<Float, Float>> findCharAt(float x) {
        float[] charXs = segment.getCharWidths();
        if (charXs.length == 0)
            return new Pair<Integer, Pair<Float, Float>>(0, new Pair<Float, Float>(0f, 0f));

        if (x <= 0f) return new Pair<Integer, Pair<Float, Float>>(0, new Pair<Float, Float>(0f, 0f));

        int i = segment.getStart();
        // Stops at the first char whose left edge lies right of x, and the hit char is the one
        // before it. Offsets 0, 10 and 22 with x 15 stop at local 2, giving index 1 and left edge
        // 10. An x beyond every offset runs to the end and returns the last char.
        for (; i < segment.getEnd(); i++) {
            if (charXs[i - segment.getStart()] > x) break;
        }
        int index = i - segment.getStart() - 1;
        Pair<Float, Float> boundaries = new Pair<Float, Float>(charXs[index],
                paint.measureText(segment.getChars(), i - 1, 1));
        return new Pair<Integer, Pair<Float, Float>>(index, boundaries);
    }

    public void adjustSelection(Context ctx, TextStyle currentTextStyle) {
        UbbSelectorPair selector = UbbSelectorPair.getInstance(ctx);
        selector.setPosition(currentTextStyle);
        int borderDown = currentTextStyle.getSpacingBelow();
        float[] xs = segment.getCharWidths();
        /*
         * choose a boundary to use
         * order is the index of the char within this run, starting from 0,
         * thus it ranges from 0 to length - 1 (here is: lineCount - 1).
         */
        int order = currentTextStyle.getOrder();
        // Places the handles one or two chars from order, staying inside 0..lineCount-1. With
        // lineCount 5, order 1 puts the end at 3; order 3 puts the start at 2 and the end at 4;
        // order 4 moves only the start, to 2. In a one-char run, order 0 moves neither handle.
        if (order + 2 < lineCount) {
            TextStyle position = selector.getEndPosition();
            setSelectionPoint(position, order + 2, xs, borderDown + 2);
        } else if (order + 1 < lineCount) {
            if (order - 1 >= 0) {
                TextStyle position = selector.getStartPosition();
                setSelectionPoint(position, order - 1, xs, borderDown - 1);
                position = selector.getEndPosition();
                setSelectionPoint(position, order + 1, xs, borderDown + 1);
            } else {
                TextStyle position = selector.getEndPosition();
                setSelectionPoint(position, order + 1, xs, borderDown + 1);
            }
        } else {
            if (order - 2 >= 0) {
                TextStyle position = selector.getStartPosition();
                setSelectionPoint(position, order - 2, xs, borderDown - 2);
            } else if (order - 1 >= 0) {
                TextStyle position = selector.getStartPosition();
                setSelectionPoint(position, order - 1, xs, borderDown - 1);
            }
        }

        selector.getStartPosition().setContentWidth(0);
        // The end handle's content width becomes its content height, which setSelectionPoint sets
        // to the char's width when it places that handle. getCharPosition reads these values, so
        // the start counts from its char's left edge and the end runs through its char's right
        // edge.
        selector.getEndPosition().setContentWidth(selector.getEndPosition().getContentHeight());
    }

    private void setSelectionPoint(TextStyle position, int order, float[] xs, int borderDown) {
        // order is local to the run and must lie in 0..length-1, because xs[order] is read next
        // and getChars is indexed at the run start plus order.
        position.setOrder(order);
        position.setBorderRight(xs[order]);
        float charWidth = paint.measureText(segment.getChars(),
                segment.getStart() + order, 1);
        position.setContentHeight(charWidth);
        position.setSpacingBelow(borderDown);
    }

    @Override public void draw(Canvas canvas, float offsetX, float offsetY, FontMetricsInfo metrics, StringBuilder selection, HighlightAreas highlightAreas, TextStyle currentTextStyle, UbbSelectorPair selector, boolean showCursor, FUbbParagraphView.ClickAreaCollector callback) {
        // The text is drawn first, then highlight rectangles, then the selection rectangle, each
        // painted over what came before.
        canvas.drawText(segment.getChars(), segment.getStart(), segment.getLength(),
                offsetX, offsetY, paint);
        drawHighlights(canvas, offsetX, offsetY, metrics, currentTextStyle, selector, highlightAreas);
        drawSelection(canvas, offsetX, offsetY, metrics, selection, currentTextStyle, selector, showCursor);
    }

    private void drawHighlights(Canvas canvas, float offsetX, float offsetY, FontMetricsInfo metrics, TextStyle currentTextStyle, UbbSelectorPair selector, HighlightAreas highlightAreas) {
        // Without a selector nothing is highlighted, even when highlightAreas is given.
        if (selector == null || selector.isCopyToNote() || selector.isHidden()) {
            return;
        }
        if (highlightAreas != null && highlightAreas.getHighlightAreaList() != null) {
            Paint backgroundPaint = new Paint();
            for (HighlightArea highlightArea : highlightAreas.getHighlightAreaList()) {
                backgroundPaint.setColor(UbbSelectorPair.HighlightColor.getRealColor(highlightArea.getHighlightColorIntValue()));
                drawRange(canvas, offsetX, offsetY, metrics, currentTextStyle, highlightArea.getUpUbbPosition(), highlightArea.getDownUbbPosition(), null, backgroundPaint);
            }
        }
    }

    private void drawSelection(Canvas canvas, float offsetX, float offsetY, FontMetricsInfo metrics, StringBuilder selection, TextStyle currentTextStyle, UbbSelectorPair selector, boolean showCursor) {
        if (!showCursor || selector == null || selector.getSelectState() == UbbSelectorPair.SelectState.HIDE || selector.getSelectState() == UbbSelectorPair.SelectState.HIGH_LIGHT || selector.isHidden()) {
            return;
        }
        // Only the selection passes the StringBuilder, so the selected text is collected while it
        // is drawn.
        drawRange(canvas, offsetX, offsetY, metrics, currentTextStyle, selector.getStartPosition(), selector.getEndPosition(), selection, super.getSelectionPaint());
    }

    private void drawRange(Canvas canvas, float offsetX, float offsetY, FontMetricsInfo fontMetricsInfo, TextStyle textStyle, TextStyle start, TextStyle end, StringBuilder content, Paint backgroundPaint) {
        Pair<Integer, Float> startPosition = getCharPosition(textStyle, start);
        Pair<Integer, Float> endPosition = getCharPosition(textStyle, end);
        // A nonzero offset places the position past its char's right edge, so the count starts one
        // char later. Start (2, 0) and end (4, w) give 2 and 5, which covers chars 2 to 4. Equal
        // counts, as in an empty run, draw nothing.
        int selectionStart = startPosition.first + (startPosition.second > 0?1:0);
        int selectionEnd = endPosition.first + (endPosition.second > 0?1:0);
        if (selectionStart >= selectionEnd) {
            return;
        }
        // Keeps both indexes inside the run before the offset array is read.
        if (startPosition.first >= segment.getLength() || endPosition.first >= segment.getLength()) {
            return;
        }
        if (segment.getCharWidths() != null) {
            canvas.drawRect(segment.getCharWidths()[startPosition.first] + offsetX + startPosition.second, offsetY + fontMetricsInfo.getAscent(), segment.getCharWidths()[endPosition.first] + offsetX + endPosition.second, offsetY + fontMetricsInfo.getAscent() + fontMetricsInfo.getHeight(), backgroundPaint);
        }
        if (content != null) {
            // The run start shifts the local bounds to buffer indexes, so the 2-to-5 case appends
            // chars 2 to 4.
            content.append(segment.getSubstring(startPosition.first + (startPosition.second != 0?1:0) + segment.getStart(), endPosition.first + (endPosition.second != 0?1:0) + segment.getStart()));
        }
    }

    private Pair<Integer, Float> getCharPosition(TextStyle currentTextStyle, TextStyle selectPosition) {
        if (segment.getLength() == 0) {
            return new Pair<Integer, Float>(0, 0f);
        }
        // Compares priority, then category, then subcategory. A point before this run clamps to
        // its first char's left edge, a point after it clamps to its last char's right edge, and
        // only a point in this run keeps its own order and content width.
        if (selectPosition.getPriority() < currentTextStyle.getPriority()) {
            return new Pair<Integer, Float>(0, 0f);
        }
        if (selectPosition.getPriority() > currentTextStyle.getPriority()) {
            return new Pair<Integer, Float>(segment.getLength() - 1, lastCharWidth);
        }
        if (selectPosition.getCategory() < currentTextStyle.getCategory()) {
            return new Pair<Integer, Float>(0, 0f);
        }
        if (selectPosition.getCategory() > currentTextStyle.getCategory()) {
            return new Pair<Integer, Float>(segment.getLength() - 1, lastCharWidth);
        }
        if (selectPosition.getSubcategory() < currentTextStyle.getSubcategory()) {
            return new Pair<Integer, Float>(0, 0f);
        }
        if (selectPosition.getSubcategory() > currentTextStyle.getSubcategory()) {
            return new Pair<Integer, Float>(segment.getLength() - 1, lastCharWidth);
        }
        return new Pair<Integer, Float>(selectPosition.getOrder(), selectPosition.getContentWidth());
    }

    public void applyTextColor(Context context) {
        if (colorResId != 0) {
            int color = ThemeHelper.getColor(context, colorResId);
            paint.setColor(color);
        }
    }
}
