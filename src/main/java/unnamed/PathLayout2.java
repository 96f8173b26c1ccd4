/*
 * Lays out a ViewGroup's children centred on successive points along a Path, and draws the path
 * itself. Each child's distance along the path follows the previous one by half the height of
 * both. measure() measures every child, computes their rectangles into childRects, then shifts
 * them all down by the final height. layoutChildren applies those stored rectangles, so measure
 * must run first. drawPath translates the canvas down by the measured height, so the path and the
 * children share that shift.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class PathLayout2 implements LayoutStrategy {
    private final Path path;
    private final Paint paint;
    private final PathMeasure pathMeasure;
    private float[] posTan = new float[2];
    private List<Rect> childRects = new LinkedList<>();

    public PathLayout2(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
        // forceClosed is false, so distances run along the path as given, with no closing segment
        // added.
        pathMeasure = new PathMeasure(path, false/*no loop*/);
    }

    protected List<Rect> getRects() {
        return childRects;
    }

    @Override
    public Pair<Integer, Integer> measure(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int childWidthSpec;
            int childHeightSpec;
            if (params != null) {
                // Children with layout params are measured against the screen size, not against
                // the parent's spec.
                childWidthSpec = toMeasureSpec(params.width, ScreenUtils.getScreenWidth());
                childHeightSpec = toMeasureSpec(params.height, ScreenUtils.getScreenHeight());
            } else {
                childWidthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
                // A height spec of 0 is UNSPECIFIED with size 0.
                childHeightSpec = 0;
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        childRects.clear();
        // The starting distance is the bottom padding plus half the first child's height, using
        // integer division.
        float pathLen = parent.getPaddingBottom() + (parent.getChildCount() > 0 ? parent.getChildAt(0).getMeasuredHeight() / 2 : 0);
        int minTop = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            Rect rect = new Rect();
            // Paddingbottom 10 with a first child 40 high starts at 30 and puts that child at
            // 30+(40+0)/2 = 50. A second child 60 high then sits at 50+(60+40)/2 = 100.
            pathLen = placeChild(parent.getChildAt(i), i > 0 ? parent.getChildAt(i - 1) : null, pathLen, rect);
            childRects.add(rect);
            // minTop starts at 0, so only tops above y 0 (negative values) lower it.
            minTop = Math.min(rect.top, minTop);
        }
        // Takes the larger of the spec height and the span from minTop to the top padding. minTop
        // -300 with paddingTop 20 gives 320.
        int maxHeight = Math.max(View.MeasureSpec.getSize(heightMeasureSpec), Math.abs(minTop - parent.getPaddingTop()));
        // layout top offsets
        for (Rect rect : childRects) {
            // The shift moves path coordinates into view: a top of -300 plus 320 becomes 20,
            // matching the top padding.
            rect.offset(0, maxHeight);
        }

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // With no children, the height is just the vertical padding.
        int heightSize = childRects.isEmpty() ? parent.getPaddingTop() + parent.getPaddingBottom() : maxHeight;
        return new Pair<>(widthSize, heightSize);
    }

    private int toMeasureSpec(int lpSize, int size) {
        int childWidthSpec;
        if (lpSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            // MATCH_PARENT is limited to the given size with AT_MOST, WRAP_CONTENT passes the size
            // only as a hint with UNSPECIFIED, and a fixed size is used with EXACTLY.
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
        } else if (lpSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED);
        } else {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(lpSize, View.MeasureSpec.EXACTLY);
        }
        return childWidthSpec;
    }

    @Override
    public void layoutChildren(ViewGroup parent) {
        // Bounded by both counts, so children added after the last measure are not laid out.
        for (int i = 0; i < parent.getChildCount() && i < childRects.size(); i++) {
            View child = parent.getChildAt(i);
            Rect rect = childRects.get(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void drawPath(View root, Canvas canvas) {
        int measuredHeight = root.getMeasuredHeight();
        canvas.save();
        canvas.translate(0, measuredHeight);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    protected float placeChild(View child, View previousChild, float pathLen, Rect outRect) {
        // The height sum is halved in integer arithmetic before it is added to the float distance.
        float childPathPos = pathLen + (child.getMeasuredHeight() + (previousChild == null ? 0 : previousChild.getMeasuredHeight())) / 2;
        // PathMeasure pins the distance to the path's length, so children beyond the end are
        // centred on the end point.
        pathMeasure.getPosTan(childPathPos, posTan, null);
        int measuredWidth = child.getMeasuredWidth();
        int measuredHeight = child.getMeasuredHeight();
        int cx = (int) posTan[0];
        int cy = (int) posTan[1];
        // Halves truncate, so an odd size such as 41 yields a rectangle 40 pixels across.
        int left = cx - measuredWidth / 2;
        int top = cy - measuredHeight / 2;
        int right = cx + measuredWidth / 2;
        int bottom = cy + measuredHeight / 2;
        outRect.set(left, top, right, bottom);
        return childPathPos;
    }
}
