package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One paragraph of a UbbView: its elements laid out one after another, each continuing where the
 * previous one ended and wrapping at the given width.
 */
public class Paragraph {
    private final List<UbbElement2> elements = new ArrayList<>();
    private final List<Rect> rects = new ArrayList<>();
    private final int indent;
    private int width;
    private int height;

    /**
     * @param indent first-line indent in pixels
     */
    public Paragraph(int indent) {
        this.indent = indent;
    }

    public void addElement(UbbElement2 element) {
        elements.add(element);
    }

    public List<UbbElement2> getElements() {
        return elements;
    }

    /**
     * Lays the elements out from (x, y). Each element gets the rects of the elements before it,
     * and starts at the right edge and top of the last of them.
     */
    public void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects) {
        rects.clear();
        List<Rect> laidOut = new ArrayList<>();
        int currentX = Math.min(x + indent, Math.max(x, maxAllowWidth - 1));
        int currentY = y;
        for (UbbElement2 element : elements) {
            element.layout(currentX, currentY, maxAllowWidth, laidOut);
            List<Rect> elementRects = element.getRects();
            if (elementRects == null || elementRects.isEmpty()) {
                continue;
            }
            laidOut.addAll(elementRects);
            Rect last = elementRects.get(elementRects.size() - 1);
            currentX = last.right;
            currentY = last.top;
        }
        rects.addAll(laidOut);

        int right = x;
        int bottom = y;
        for (Rect rect : rects) {
            right = Math.max(right, rect.right);
            bottom = Math.max(bottom, rect.bottom);
        }
        width = right - x;
        height = bottom - y;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hitTest(int x, int y) {
        for (Rect rect : rects) {
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void draw(Canvas canvas) {
        for (UbbElement2 element : elements) {
            element.draw(canvas);
        }
    }
}
