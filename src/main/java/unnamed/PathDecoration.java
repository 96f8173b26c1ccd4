/*
 * Places children along a repeating S-shaped wave and draws that wave as a 10dp white stroke. The
 * constructor hands the wave to the superclass for placement, and a PathMeasure of the same wave
 * to a PathPositioner. measure resets the positioner and lets the superclass place the children,
 * with each DoneIconView adding a stop through placeChild. It then pads the height and shifts both
 * the child rects and the stop offsets. The find methods and reversedIndex afterwards look up
 * those stops by y position.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ui.pathlayout.PathLayout;

/**
 * Draws a curved path line for a {@link PathLayout} and keeps track of
 * the positions where its children are placed.
 */
class PathDecoration extends PathLayout2 {
    /**
     * Lengths are given in units of a 750-wide screen and scaled to the real width; on a 1080px
     * screen a segment is 3000 × 1080 / 750 = 4320px and the whole path 144000px.
     */
    private static final float segmentLength = scaleForScreen(3000, ScreenUtils.getWidth());
    private static final float pathLength = scaleForScreen(100_000, ScreenUtils.getWidth());

    private final PathLayout layout;
    private PathPositioner positions;

    public PathDecoration(PathLayout layout) {
        this(layout, createWavePath(ScreenUtils.getWidth()));
    }

    public PathDecoration(PathLayout layout, Path path) {
        super(path, createStrokePaint());
        this.layout = layout;
        // The positioner measures the same path the superclass places children on, so stop offsets
        // match child positions. The layout's parent is cast to ViewGroup, and appendStop reads
        // its height from it.
        positions = new PathPositioner((ViewGroup) layout.getParent(), new PathMeasure(path, false));
    }

    @Override
    public void drawPath(View path, Canvas canvas) {
        int parentHeight = path.getMeasuredHeight();

        canvas.save();
        // Drawing starts at the bottom edge and climbs one segment at a time until the top is
        // covered. With a height of 5000 and segments of 4320, segments start at 0 and -4320, and
        // the loop stops at -8640.
        canvas.translate(0, parentHeight);

        Paint strokePaint = createStrokePaint();
        float start = 0;
        float end = -parentHeight;
        while (start >= end) {
            // Each segment is a single S-curve rebuilt from start, using the layout width minus
            // its padding.
            Path createdPath = buildWavePath(layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight(), start, segmentLength);
            canvas.drawPath(createdPath, strokePaint);
            start -= segmentLength;
        }
        canvas.restore();
    }

    @Override
    public Pair<Integer, Integer> measure(ViewGroup parent, int parentWidthSpecs, int currentHeight) {
        // Offsets go back to [0] before the superclass runs placeChild, which adds a stop for each
        // DoneIconView.
        positions.reset();
        Pair<Integer, Integer> pair = super.measure(parent, parentWidthSpecs, currentHeight);
        // adds the bottom padding.
        int parentHeight = ((ViewGroup) parent.getParent()).getHeight();
        // getFirstOffset is the most recently added stop, because appendStop inserts at the front.
        int bottomBound = pair.second + positions.getFirstOffset();
        int extraPadding = DensityUtils.dpToPx(128);

        int viewHeight = bottomBound + extraPadding;
        // The padding is at least 128dp and grows until the height reaches the grandparent's
        // height. For example, content ending at 1500 with a parent of 2400 and 128dp = 384px
        // gives 384 + 516 = 900.
        if (viewHeight < parentHeight) {
            extraPadding += parentHeight - viewHeight;
        }

        Pair<Integer, Integer> resultPair = new Pair<>(pair.first,
                pair.second + extraPadding);
        // apply to view our new padding
        for (Rect rect : getRects()) {
            rect.offset(0, extraPadding);
        }

        // Stops come from getPosTan on the upward wave, so their y values are zero or negative;
        // shifting them by the final height, not by the padding, maps y = 0 to the bottom edge of
        // the measured view.
        positions.shiftOffsets(resultPair.second);

        return resultPair;
    }

    @Override
    protected float placeChild(View parent, View view, float top, Rect outRect) {
        // The parent parameter is the child being placed; a DoneIconView first pushes top further
        // along the path through appendStop, which leaves space after the stop.
        if (parent instanceof DoneIconView) {
            top = positions.appendStop(top); // done, adding one more space after
        }

        float delta = super.placeChild(parent, view, top, outRect);
        // Holds the content width; half of it is the vertical axis that splits the left and right
        // halves.
        int leftPadding = layout.getMeasuredWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        int axisX = leftPadding / 2;
        View left = parent.findViewById(R.id.left_view);
        View right = parent.findViewById(R.id.right_view);

        // a child on the left half shows its right side view, and vice versa
        boolean isLeft = outRect.centerX() < axisX;
        // The null checks let children without side views pass through unchanged.
        if (left != null) {
            left.setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
        }
        if (right != null) {
            right.setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
        }
        return delta;
    }

    public Pair<Integer, Integer> findChildSegment(int pos) {
        int y = 0;
        // A position beyond the child count falls back to y = 0.
        if (layout.getChildCount() > pos) {
            y = (int) layout.getChildAt(pos).getY();
        }
        return positions.findSegment(y);
    }

    public Pair<Integer, Integer> findSegment(int y, boolean up) {
        return positions.findSegmentWithDirection(y, up);
    }

    public int reversedIndex(int yPosition) {
        return positions.reversedIndex(yPosition);
    }

    private static Paint createStrokePaint() {
        Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decorPaint.setColor(Color.WHITE);
        decorPaint.setStyle(Paint.Style.STROKE);
        decorPaint.setStrokeWidth(DensityUtils.dpToPx(10));
        return decorPaint;
    }

    private static Path createWavePath(int parentWidth) {
        return buildWavePath(parentWidth, 0, pathLength);
    }

    private static Path buildWavePath(int parentWidth, float startY, float length) {
        // The curves swing out by one eighth of a segment to each side.
        float waveLength = segmentLength / 8f;
        //use relative value to "move"
        Path mWavePath = new Path();
        // The wave's axis sits at x = 311 of 750 design units, about 448px on a 1080px width.
        mWavePath.moveTo(scaleForScreen(311, parentWidth), startY);
        // Each pass draws two quadratic curves that bend out opposite ways and together climb one
        // segmentLength. The loop limit is compared as a float, so 100000 / 3000 ≈ 33.3 runs 34
        // passes, while a length of one segment runs one.
        for (int i = 0; i < length / segmentLength; i++) {
            mWavePath.rQuadTo(-waveLength, -segmentLength / 4, 0, -segmentLength / 2);
            mWavePath.rQuadTo(waveLength, -segmentLength / 4, 0, -segmentLength / 2);
        }
        return mWavePath;
    }

    private static float scaleForScreen(float value, int screenWidth) {
        return screenWidth * value / 750f;
    }
}
