package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

/**
 * One laid-out piece of a UbbView: it wraps the parsed UbbElement it shows, is placed by layout()
 * and drawn by draw(). getRects() gives the rects it covers, one per line it spans.
 */
public abstract class UbbElement2 {

    protected final UbbView view;
    protected final UbbView ubbView;
    protected final UbbElement element;
    protected final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public UbbElement2(UbbView view, ElementList document, UbbElement element) {
        this.view = view;
        this.ubbView = view;
        this.element = element;
    }

    public abstract List<Rect> getRects();

    /**
     * Places the element starting at (x, y) within maxAllowWidth; prefixRects are the rects of
     * the elements laid out before it.
     */
    public abstract void layout(int x, int y, int maxAllowWidth, List<Rect> prefixRects);

    public abstract void draw(Canvas canvas);

    /** The parsed element this piece shows. */
    public UbbElement getElement() {
        return element;
    }

    public UbbElement getUbbElement() {
        return element;
    }

    public UbbElement getNode() {
        return element;
    }

    public UbbElement getSource() {
        return element;
    }

    /** The smallest rect holding all of getRects(); empty before layout. */
    public Rect getRect() {
        Rect union = new Rect();
        List<Rect> rects = getRects();
        if (rects != null) {
            for (Rect rect : rects) {
                union.union(rect);
            }
        }
        return union;
    }

    public Rect getBounds() {
        return getRect();
    }

    public boolean hitTest(int x, int y) {
        List<Rect> rects = getRects();
        if (rects != null) {
            for (Rect rect : rects) {
                if (rect.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether this piece holds selectable text (implements TextSpan). */
    public boolean isTextSpan() {
        return this instanceof TextSpan;
    }
}
