/*
 * Holds the laid-out paragraphs of a UbbView and answers queries in one shared offset space. Each
 * TextSpan element, taken in paragraph then element order, takes a run of offsets as long as its
 * getLength; other elements take none. Hit tests map a point to an element, an offset or a
 * selection, and range lookups turn offsets back into rects or text. Drawing paints the
 * paragraphs, selection highlights with cursor handles, underlined marks from the view's mark
 * list, and score highlights. All of these read element rects, so paragraphs must be added and
 * laid out first.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.vallenix.android.ubb.UbbView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TextLayoutView {
    private static final int paddingSmallPx = DensityUtils.dpToPx(8);
    private static final int paddingLargePx = DensityUtils.dpToPx(14);
    private static final int strokeWidthPx = DensityUtils.dpToPx(1);

    private UbbView view;
    private List<Paragraph> paragraphs = new ArrayList<>();
    /**
     * Shared by selection, cursor and score fills; each caller sets the color it needs before
     * drawing.
     */
    private Paint selectPaint = new Paint();

    public TextLayoutView(UbbView view) {
        this.view = view;
    }

    /**
     * Counts visual lines by sweeping every rect in order. A rect lying wholly at or below the
     * lowest bottom so far starts a new line; any other rect extends the current one. Example:
     * rects spanning 0-40, 0-40 and 50-90 give two lines.
     */
    public int countLines() {
        int lineCount = 0;
        float yMax = 0;
        for (Paragraph paragraph : paragraphs) {
            for (Rect rect : paragraph.getRects()) {
                if (rect.top < yMax || rect.bottom <= yMax) {
                    yMax = Math.max(rect.bottom, yMax);
                } else {
                    lineCount++;
                    yMax = rect.bottom;
                }
            }
        }
        return lineCount;
    }

    public void draw(Canvas canvas) {
        for (Paragraph paragraph : paragraphs) {
            paragraph.draw(canvas);
        }
    }

    public void drawMarks(Canvas canvas, List<IntRange> marks) {
        for (IntRange mark : marks) {
            drawMark(canvas, mark);
        }
    }

    public void drawScores(Canvas canvas, List<PlaybackState> scores) {
        for (PlaybackState score : scores) {
            drawScore(canvas, score);
        }
    }

    public void drawSelection(Canvas canvas, SelectInfo select) {
        // An empty selection draws nothing, not even its cursors.
        if (select.start == select.end) {
            return;
        }
        List<Rect> rects = getRectsInSelect(select);
        if (rects.size() == 0) {
            return;
        }

        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(view.getSelectColor());
        for (Rect rect : rects) {
            canvas.drawRect(rect, selectPaint);
        }

        selectPaint.setColor(view.getSelectCursorColor());
        // The start handle goes on the first rect and the end handle on the last, since range
        // lookups return rects in offset order.
        drawSelectStartCursor(canvas, rects.get(0));
        drawSelectEndCursor(canvas, rects.get(rects.size() - 1));
    }

    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public void addParagraph(Paragraph p) {
        paragraphs.add(p);
    }

    public UbbElement2 findElementAt(int pointX, int pointY) {
        for (Paragraph paragraph : paragraphs) {
            // Elements are only checked inside paragraphs that themselves contain the point; the
            // first hit wins, and null means nothing was hit.
            if (!paragraph.hitTest(pointX, pointY)) {
                continue;
            }
            for (UbbElement2 element : paragraph.getElements()) {
                if (element.hitTest(pointX, pointY)) {
                    return element;
                }
            }
        }
        return null;
    }

    public SelectInfo getSelectionAt(int pointX, int pointY) {
        int offset = findRunOffset(pointX, pointY);
        if (-1 == offset) {
            return SelectInfo.EMPTY;
        }
        // A point inside a marked range selects the whole mark.
        IntRange mark = findMark(offset);
        if (mark != null) {
            return new SelectInfo(mark.min, mark.max);
        }

        SelectInfo selection = SelectInfo.EMPTY;
        int offsetStart = 0;
        // Adds up the lengths of the spans before the hit element to turn its local selection into
        // a document one, e.g. spans of lengths 5 and 3 before it shift a local (0, 1) to (8, 9).
        for (Paragraph paragraph : paragraphs) {
            if (!paragraph.hitTest(pointX, pointY)) {
                for (UbbElement2 element : paragraph.getElements()) {
                    if (element.isTextSpan()) {
                        offsetStart += ((TextSpan) element).getLength();
                    }
                }
                continue;
            }

            for (UbbElement2 element : paragraph.getElements()) {
                if (!element.hitTest(pointX, pointY)) {
                    if (element.isTextSpan()) {
                        offsetStart += ((TextSpan) element).getLength();
                    }
                    continue;
                }
                // A hit that is not a span ends the search with SelectInfo.EMPTY.
                if (element.isTextSpan()) {
                    selection = ((TextSpan) element).getSelectionAt(pointX, pointY);
                    selection.start += offsetStart;
                    selection.end += offsetStart;
                }
                return selection;
            }
        }
        return selection;
    }

    public int findRunOffset(int pointX, int pointY) {
        int offset = -1;
        int offsetChunk = 0;
        for (Paragraph paragraph : getParagraphs()) {
            for (UbbElement2 element : paragraph.getElements()) {
                if (!element.isTextSpan()) {
                    continue;
                }
                if (!element.hitTest(pointX, pointY)) {
                    offsetChunk += ((TextSpan) element).getLength();
                    continue;
                }

                // The shown spans return 0 here, so a hit on an image or blank maps to that span's
                // first offset plus the lengths before it; -1 overall means no span produced an
                // offset.
                offset = ((TextSpan) element).getOffset(pointX, pointY);
                if (offset != -1) {
                    return offset + offsetChunk;
                }
            }
        }
        return offset;
    }

    public List<Rect> getRectsInSelect(SelectInfo select) {
        return getRectsInRange(select.start, select.end);
    }

    public List<Rect> getRectsInRange(int selectStart, int selectEnd) {
        List<Rect> result = new ArrayList<>();
        if (selectStart == selectEnd) {
            return result;
        }

        // Tracks [chunkIndexStart, chunkIndexEnd) for each span. Example: spans of lengths 5 and 3
        // with range 3..6 ask the first for local 3..5 and the second for 0..1, then return.
        int chunkIndexStart = 0;
        for (Paragraph paragraph : getParagraphs()) {
            for (UbbElement2 element : paragraph.getElements()) {
                if (!element.isTextSpan()) {
                    continue;
                }
                TextSpan span = (TextSpan) element;
                int chunkIndexEnd = span.getLength() + chunkIndexStart;
                // Spans that end at or before selectStart add no rects.
                if (selectStart < chunkIndexEnd) {
                    int offsetStart = selectStart < chunkIndexStart ? 0 :
                        selectStart - chunkIndexStart;
                    int offsetEnd = selectEnd < chunkIndexEnd ? selectEnd - chunkIndexStart :
                        span.getLength();
                    result.addAll(span.getRectsAt(offsetStart, offsetEnd));
                }

                // Stops once a span reaches selectEnd, so later spans are never visited.
                if (chunkIndexEnd >= selectEnd) {
                    return result;
                }
                chunkIndexStart = chunkIndexEnd;
            }
        }
        return result;
    }

    public List<Rect> getMergedRects(int selectStart, int selectEnd) {
        List<Rect> rects = getRectsInRange(selectStart, selectEnd);
        if (rects.size() <= 1) {
            return rects;
        }

        // Each rect that overlaps the current merged rect vertically is folded into it; any other
        // rect starts a new one. Only the current rect is compared, so order matters. Example:
        // (0,0,10,40), (10,0,20,40), (0,50,10,90) give (0,0,20,40) and (0,50,10,90).
        List<Rect> mergedRects = new ArrayList<>();
        Rect rect = rects.get(0);
        mergedRects.add(rect);
        for (Rect c : rects) {
            if (overlaps(rect, c)) {
                rect.set(
                        Math.min(rect.left, c.left),
                        Math.min(rect.top, c.top),
                        Math.max(rect.right, c.right),
                        Math.max(rect.bottom, c.bottom));
            } else {
                rect = new Rect(c);
                mergedRects.add(rect);
            }
        }

        return mergedRects;
    }

    /**
     * Only vertical extents are compared, and touching edges count, so a rect whose bottom equals
     * the next one's top merges with it.
     */
    private boolean overlaps(Rect r1, Rect r2) {
        // r1 starts above r2 and reaches it
        if (r1.top <= r2.top && r1.bottom >= r2.top) {
            return true;
        }
        // r1 in r2
        if (r1.top >= r2.top && r1.bottom <= r2.bottom) {
            return true;
        }
        // r1 starts inside r2
        return r1.top >= r2.top && r1.top <= r2.bottom;
    }

    public String getTextInRange(int selectStart, int selectEnd) {
        // Uses the same span walk as getRectsInRange, joining each overlapping span's text for its
        // local slice and returning once a span reaches selectEnd.
        String result = "";

        int chunkIndexStart = 0;
        for (Paragraph paragraph : getParagraphs()) {
            for (UbbElement2 element : paragraph.getElements()) {
                if (!element.isTextSpan()) {
                    continue;
                }
                TextSpan span = (TextSpan) element;
                int chunkIndexEnd = span.getLength() + chunkIndexStart;
                if (chunkIndexEnd > selectStart) {
                    int offsetStart = chunkIndexStart > selectStart ? 0 :
                            selectStart - chunkIndexStart;
                    int offsetEnd = chunkIndexEnd < selectEnd ? chunkIndexEnd - chunkIndexStart :
                            selectEnd - chunkIndexStart;
                    result += span.getText(offsetStart, offsetEnd);
                    if (chunkIndexEnd >= selectEnd) {
                        return result;
                    }
                }
                chunkIndexStart = chunkIndexEnd;
            }
        }
        return result;
    }

    public IntRange getMarkAt(int pointX, int pointY) {
        int offset = findRunOffset(pointX, pointY);
        if (offset == -1) {
            return null;
        }
        return findMark(offset);
    }

    /**
     * When marks overlap, the first one in the view's list that contains the offset wins.
     */
    public IntRange findMark(int offset) {
        for (IntRange mark : view.getMarkList()) {
            if (mark.contains(offset)) {
                return mark;
            }
        }
        return null;
    }

    private void drawScore(Canvas canvas, PlaybackState o) {
        // Treats getRank and getScore as the start and end offsets, and getCount as the style: 1
        // and 2 fill the rects with one of two fixed colors, and 3 underlines merged line bands
        // when enabled.
        if (o.getRank() == o.getScore()) {
            return;
        }

        List<Rect> rects = new ArrayList<>();
        // Style 3 merges the rects so each line gets a single underline band.
        if (o.getCount() == 3) {
            rects = getMergedRects(o.getRank(), o.getScore());
        } else {
            rects = getRectsInRange(o.getRank(), o.getScore());
        }
        if (rects.size() == 0) {
            return;
        }

        int type = o.getCount();
        // Only styles 1 and 2 set a color; other values leave the paint as it was, and the paint
        // is only used for the style 1 and 2 fills.
        if (type == 1) {
            selectPaint.setColor(0xFFB9E3FF);
        } else if (type == 2) {
            selectPaint.setColor(0xFFFFC2C2);
        }

        // Styles 1 and 3 print the ratio after the last rect when the state is visible.
        if (type == 1 || type == 3) {
            // 在最后一个区域后绘制分数
            if (o.isVisible()) {
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(SpUtils.spToPx(view.getContext(), 11));
                textPaint.setColor(Color.parseColor("#FF430F"));
                Rect targetRect = rects.get(rects.size() - 1);
                // "#.#" keeps at most one decimal with half-even rounding: 7.25 gives "7.2" and
                // 8.0 gives "8".
                DecimalFormat df = new DecimalFormat("#.#");
                String x = df.format(o.getRatio());
                // The label sits 8 dp left of the last rect's right edge and 9 dp below its
                // bottom, so it can extend outside the rect.
                canvas.drawText(x + "分",
                        targetRect.right - DensityUtils.dpToPx(8),
                        targetRect.bottom + DensityUtils.dpToPx(9), textPaint);
            }
        }

        for (int j = 0; j < rects.size(); j++) {
            Rect rect = rects.get(j);
            if (type == 1 || type == 2) {
                canvas.drawRect(rect, selectPaint);
            }
            if (type == 3) {
                if (o.isEnabled()) {
                    // The drawable is fetched for every rect and drawn as a 6 dp band along the
                    // rect's bottom.
                    Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.shape_score_analysis_line);
                    drawable.setBounds(new Rect(rect.left, rect.bottom - DensityUtils.dpToPx(6),
                            rect.right, rect.bottom));
                    drawable.draw(canvas);
                }
            }
        }
    }

    private void drawMark(Canvas canvas, IntRange mark) {
        if (mark.min == mark.max) {
            return;
        }
        List<Rect> rects = getRectsInRange(mark.min, mark.max);
        if (rects.size() == 0) {
            return;
        }
        // mutate() gives this drawable its own state, so setColor does not change other users of
        // the same resource.
        GradientDrawable drawable = (GradientDrawable) view.getContext().getResources()
                .getDrawable(R.drawable.shape_mark_line).mutate();
        // A count of 0 keeps the drawable's own color; any other value is used as the fill color.
        if (mark.count != 0) {
            drawable.setColor(mark.count);
        }
        for (Rect rect : rects) {
            drawable.setBounds(new Rect(rect.left, rect.bottom - DensityUtils.dpToPx(6),
                    rect.right, rect.bottom));
            drawable.draw(canvas);
        }
    }

    private void drawSelectStartCursor(Canvas canvas, Rect rect) {
        // The start handle is a bar cursorWidth wide just left of rect.left, topped by a circle
        // centred above rect.top.
        final int cursorWidth = view.getSelectCursorWidth();
        final int cursorCircleRadius = view.getSelectCursorCircleRadius();
        canvas.drawCircle(
                rect.left - cursorWidth / 2,
                rect.top - cursorCircleRadius,
                cursorCircleRadius, selectPaint);
        canvas.drawRect(rect.left - cursorWidth, rect.top, rect.left, rect.bottom, selectPaint);
    }

    private void drawSelectEndCursor(Canvas canvas, Rect rect) {
        // The end handle mirrors the start: a bar just right of rect.right, with the circle
        // hanging below rect.bottom.
        final int cursorWidth = view.getSelectCursorWidth();
        final int cursorCircleRadius = view.getSelectCursorCircleRadius();
        canvas.drawRect(rect.right, rect.top, rect.right + cursorWidth, rect.bottom, selectPaint);
        canvas.drawCircle(
                rect.right + cursorWidth / 2,
                rect.bottom + cursorCircleRadius,
                cursorCircleRadius, selectPaint);
    }
}
