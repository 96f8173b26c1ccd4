/*
 * Builds a TextLayoutView from a parsed ElementList. Each top-level child becomes one indented
 * Paragraph, holding the mapped children of a ParagraphElement, or the child itself when it is not
 * a paragraph. createElement maps each ubb element class to the UbbElement2 that lays it out and
 * draws it, and drops kinds it does not map. TextRun, the text element, breaks its text into lines
 * during layout and records each line's start offset and rectangle. Drawing, hit testing and
 * selection then read those records back, so layout must run before them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a parsed ubb document into the paragraphs of a UbbView, one UbbElement2 per inline
 * element.
 */
public class LayoutBuilder {
    private final UbbView view;

    public LayoutBuilder(UbbView view) {
        this.view = view;
    }

    public TextLayoutView build(ElementList document) {
        TextLayoutView layout = new TextLayoutView(view);
        if (document == null) {
            return layout;
        }
        // The indent is counted in text sizes: with getIndentNum() 2 and a text size of 16, each
        // paragraph starts 32 units in.
        int indent = view.getIndentNum() * view.getTextSize();
        for (UbbElement child : document.getChildren()) {
            // Every top-level child gets its own paragraph, so a non-paragraph element such as an
            // image stands alone. A paragraph whose children all map to null is still added,
            // empty.
            Paragraph paragraph = new Paragraph(indent);
            if (child instanceof ParagraphElement) {
                for (UbbElement inline : ((ParagraphElement) child).getChildren()) {
                    UbbElement2 element = createElement(document, inline);
                    if (element != null) {
                        paragraph.addElement(element);
                    }
                }
            } else {
                UbbElement2 element = createElement(document, child);
                if (element != null) {
                    paragraph.addElement(element);
                }
            }
            layout.addParagraph(paragraph);
        }
        return layout;
    }

    /**
     * Returns null for element kinds the view cannot show.
     */
    private UbbElement2 createElement(ElementList document, UbbElement element) {
        if (element instanceof TextElement) {
            return new TextRun(view, document, (TextElement) element);
        } else if (element instanceof ImgElement) {
            // Network images load through the view's image delegate and TeX formulas through its
            // formula delegate; ImgSpanElement gets no delegate.
            return new AsyncImageElement(view, document, element, view.getImageDelegate());
        } else if (element instanceof ImgSpanElement) {
            return new LocalImageElement(view, document, element);
        } else if (element instanceof TexElement) {
            return new ImageElement(view, document, element, view.getFormulaDelegate());
        } else if (element instanceof NumElement) {
            return new BadgeElement(view, document, element);
        } else if (element instanceof BrElement) {
            return new LineBreakSpan(view, document, element);
        } else if (element instanceof InputElement) {
            return new InputElement2(view, document, element);
        } else if (element instanceof AudioElement) {
            return new AudioSpan(view, document, element);
        }
        return null;
    }

    /**
     * A run of plain text, broken into lines at the available width.
     */
    static class TextRun extends UbbElement2 implements TextSpan {
        /**
         * Never null: a missing element text becomes the empty string.
         */
        private final String content;
        /** Line i holds content[lineStarts[i], lineStarts[i + 1]) inside lineRects[i]. */
        private final List<Integer> lineStarts = new ArrayList<>();
        private final List<Rect> lineRects = new ArrayList<>();

        TextRun(UbbView view, ElementList document, TextElement element) {
            super(view, document, element);
            String text = element.getContent();
            content = text == null ? "" : text;
        }

        /**
         * One line spans from the font's ascent to its descent, without extra leading; the ascent
         * is negative, so the difference is positive.
         */
        private int lineHeight() {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            return metrics.descent - metrics.ascent;
        }

        /**
         * x and y mark where the run starts, after whatever precedes it on the current line;
         * prefixRects are the rectangles placed before it. Only the first line continues at x, and
         * every later line starts at 0.
         */
        @Override
        public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
            // The size is set before any measuring so that breakText and lineHeight use the view's
            // current text size.
            paint.setTextSize(view.getTextSize());
            // Cleared so that a new layout replaces the old lines instead of adding to them.
            lineStarts.clear();
            lineRects.clear();
            final int lineHeight = lineHeight();
            final int lineSpace = view.getLineSpacing();
            int currentX = x;
            int currentY = y;
            int start = 0;
            // Starting from the lowest bottom of the preceding rectangles makes a wrapped line
            // clear a taller element on the first line, such as an image.
            int maxBottom = maxBottom(prefixRects, y);
            // Empty text still gets one zero-width line, so getRects is never empty and the run
            // keeps its position.
            if (content.isEmpty()) {
                lineStarts.add(0);
                lineRects.add(new Rect(x, y, x, y + lineHeight));
                return;
            }
            while (start < content.length()) {
                int count = paint.breakText(content, start, content.length(), true,
                        Math.max(0, maxAllowWidth - currentX), null);
                // For example, with maxAllowWidth 300 and currentX 290, a first character wider
                // than 10 gives a count of 0, and the run moves to a new line at x 0.
                if (count == 0) {
                    if (currentX > 0) {
                        // Nothing fits after the previous element: continue on the next line.
                        currentX = 0;
                        currentY = maxBottom + lineSpace;
                        continue;
                    }
                    // A line narrower than one character still takes one.
                    count = 1;
                }
                int end = start + count;
                // Rounded up so that the rectangle covers the whole measured advance of the line.
                int width = (int) Math.ceil(paint.measureText(content, start, end));
                Rect rect = new Rect(currentX, currentY, currentX + width, currentY + lineHeight);
                lineStarts.add(start);
                lineRects.add(rect);
                // Each line moves the next one below it, so the lines stack by their bottoms plus
                // the line spacing.
                maxBottom = Math.max(maxBottom, rect.bottom);
                start = end;
                currentX = 0;
                currentY = maxBottom + lineSpace;
            }
        }

        /**
         * Returns the lowest bottom among rects, or fallback when the list is null or empty.
         */
        private static int maxBottom(List<Rect> rects, int fallback) {
            int bottom = fallback;
            if (rects != null && !rects.isEmpty()) {
                bottom = rects.get(0).bottom;
                for (Rect rect : rects) {
                    bottom = Math.max(bottom, rect.bottom);
                }
            }
            return bottom;
        }

        /**
         * The exclusive end offset of the line: the next line's start, or the text length for the
         * last line.
         */
        private int lineEnd(int line) {
            return line + 1 < lineStarts.size() ? lineStarts.get(line + 1) : content.length();
        }

        @Override
        public List<Rect> getRects() {
            return lineRects;
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setTextSize(view.getTextSize());
            paint.setColor(view.getTextColor());
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            for (int i = 0; i < lineRects.size(); i++) {
                Rect rect = lineRects.get(i);
                // The baseline is the rectangle top minus the negative ascent, so the text's
                // ascent lines up with the rectangle top.
                canvas.drawText(content, lineStarts.get(i), lineEnd(i), rect.left, rect.top - metrics.ascent, paint);
            }
        }

        @Override
        public int getLength() {
            return content.length();
        }

        /**
         * Finds the line whose rectangle contains the point, then measures ever longer prefixes of
         * it. It returns the first character whose right edge lies past x, or -1 when the point is
         * outside every line.
         */
        @Override
        public int getOffset(int x, int y) {
            for (int i = 0; i < lineRects.size(); i++) {
                Rect rect = lineRects.get(i);
                if (!rect.contains(x, y)) {
                    continue;
                }
                int start = lineStarts.get(i);
                int end = lineEnd(i);
                for (int offset = start; offset < end; offset++) {
                    float right = rect.left + paint.measureText(content, start, offset + 1);
                    if (x < right) {
                        return offset;
                    }
                }
                // A point inside the rectangle but past the measured text falls back to the line's
                // last character; an empty line gives -1.
                return end > start ? end - 1 : -1;
            }
            return -1;
        }

        /**
         * A tap selects the character under it.
         */
        @Override
        public SelectInfo getSelectionAt(int x, int y) {
            int offset = getOffset(x, y);
            if (offset < 0) {
                // (-1, -1) means nothing is selected.
                return new SelectInfo(-1, -1);
            }
            return new SelectInfo(offset, offset + 1);
        }

        /**
         * Returns one rectangle per line that overlaps [start, end), covering only the overlapping
         * part. For a line holding offsets 10 to 20, start 15 and end 30 give a rectangle from the
         * width of offsets 10 to 15 to the width of offsets 10 to 20.
         */
        @Override
        public List<Rect> getRectsAt(int start, int end) {
            List<Rect> result = new ArrayList<>();
            for (int i = 0; i < lineRects.size(); i++) {
                int lineStart = lineStarts.get(i);
                int lineEnd = lineEnd(i);
                int from = Math.max(start, lineStart);
                int to = Math.min(end, lineEnd);
                if (from >= to) {
                    continue;
                }
                Rect line = lineRects.get(i);
                // The left edge is truncated and the right edge rounded up, so the highlight
                // covers whole glyphs.
                int left = line.left + (int) paint.measureText(content, lineStart, from);
                int right = line.left + (int) Math.ceil(paint.measureText(content, lineStart, to));
                result.add(new Rect(left, line.top, right, line.bottom));
            }
            return result;
        }

        @Override
        public String getText(int start, int end) {
            // Both bounds are clamped into [0, length] and to is kept at least from, so
            // out-of-range or reversed bounds give a shorter or empty string instead of throwing.
            int from = Math.max(0, Math.min(start, content.length()));
            int to = Math.max(from, Math.min(end, content.length()));
            return content.substring(from, to);
        }
    }
}
