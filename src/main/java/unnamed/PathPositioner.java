package unnamed;

import android.graphics.PathMeasure;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Helps to keep all logic with positions.
 *
 */
class PathPositioner {
    private final ViewGroup parent;
    private final PathMeasure pathMeasure;
    /**
     * Scratch buffer that every getPosTan call overwrites; index 1 holds the y value.
     */
    private float[] positions = new float[2];
    /**
     * Stop y positions in ascending order. The list starts empty, so reset must run before
     * getFirstOffset or appendStop, because get(0) on an empty list throws.
     */
    private List<Integer> offsets = new LinkedList<>();

    public PathPositioner(ViewGroup parent, PathMeasure pathMeasure) {
        this.parent = parent;
        this.pathMeasure = pathMeasure;
    }

    /**
     * Finds the stop offsets around the given Y position.
     *
     * @param y a y position inside parent view.
     * @return pair of the previous stop offset and the first stop offset below y
     */
    public Pair<Integer, Integer> findSegment(int y) {
        if (CollectionUtils.isEmpty(offsets)) {
            return new Pair<>(0, Integer.MAX_VALUE);
        }

        int prev = 0;
        for (int i = 0; i < offsets.size(); i++) {
            if (y < offsets.get(i)) {
                return new Pair<>(prev, offsets.get(i));
            }
            prev = offsets.get(i);
        }

        // y at or below every stop falls back to the first segment. With offsets [100, 400], y
        // 1000 gives (0, 100), the same as y 50.
        return new Pair<>(0, offsets.get(0));
    }

    /**
     * Returns a start and a length, not two ends. With offsets [100, 400, 900, 1300] and y 450, up
     * gives (100, 300) and down gives (900, 400). A y past every offset gives (0,
     * Integer.MAX_VALUE).
     */
    public Pair<Integer, Integer> findSegmentWithDirection(int y, boolean up) {
        // finds a segment that contains y.
        for (int i = 0; i < offsets.size(); i++) {
            if (y < offsets.get(i)) {
                if (up) {
                    if (i <= 1) {
                        return new Pair<>(0, offsets.get(0));
                    } else {
                        return new Pair<>(offsets.get(i - 2), offsets.get(i - 1) - offsets.get(i - 2));
                    }
                }
                if (i + 1 < offsets.size()) {
                    return new Pair<>(offsets.get(i), offsets.get(i + 1) - offsets.get(i));
                }
                if (i == 0) {
                    return new Pair<>(0, offsets.get(0));
                }
                return new Pair<>(offsets.get(i - 1), offsets.get(i) - offsets.get(i - 1));
            }
        }
        return new Pair<>(0, Integer.MAX_VALUE);
    }

    /**
     * Counts from the end: offsets [100, 400, 900] and y 150 give 1. A y at or past the last
     * offset gives -1.
     */
    public int reversedIndex(int y) {
        for (int i = 0; i < offsets.size(); i++) {
            if (y < offsets.get(i)) {
                return offsets.size() - 1 - i;
            }
        }
        return -1;
    }

    public void reset() {
        offsets.clear();
        // Keeps one stop at 0, the start of the path.
        offsets.add(0);
    }

    /**
     * Applied after measuring to turn path y values into view y values.
     */
    public void shiftOffsets(int offset) {
        for (int i = 0; i < offsets.size(); i++) {
            offsets.set(i, offsets.get(i) + offset);
        }
    }

    /**
     * Adds another stop after the {@code start} position. If the first stop
     * is closer than the parent height, the new stop is placed a parent height
     * plus 128dp further, otherwise 180dp further. The y position of the new
     * stop is put first in the offsets.
     *
     * @param start current position
     * @return shifted position
     */
    public float appendStop(float start) {
        int parentHeight = parent.getMeasuredHeight();
        pathMeasure.getPosTan(start, positions, null);
        int distance = (int) Math.abs(getFirstOffset() - positions[1]);
        float stopTo;
        int collapsedHeight = DensityUtils.dpToPx(180);
        // Example: parent 2000 px, distance 500 px and 128dp = 384 px move the stop 1884 along the
        // path.
        if (distance < parentHeight) {
            stopTo = start + (parentHeight - distance + DensityUtils.dpToPx(128));
        } else {
            stopTo = start + collapsedHeight;
        }
        pathMeasure.getPosTan(stopTo, positions, null);
        // The path runs toward negative y, so each new stop lies above the earlier ones. Inserting
        // it at the front keeps the list ascending.
        offsets.add(0, (int) positions[1]);
        return stopTo;
    }

    public int getFirstOffset() {
        return offsets.get(0);
    }
}
