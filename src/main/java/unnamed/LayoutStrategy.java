package unnamed;

import android.graphics.Canvas;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures, lays out and draws a ViewGroup's children. layoutChildren and drawPath may rely on the
 * last measure call.
 */
public interface LayoutStrategy {
    /**
     * @return measured width and height
     */
    Pair<Integer, Integer> measure(ViewGroup root, int widthMeasureSpec, int heightMeasureSpec);

    void layoutChildren(ViewGroup root);

    /**
     * Draws the layout path.
     */
    void drawPath(View root, Canvas canvas);
}
