/*
 * Builds mask paths that cover a target rectangle except for a hole, either a rounded rectangle or
 * a circle. On API 19 and above, the hole is cut out with Path.op DIFFERENCE. Below that, the
 * outer rectangle and the hole are added to one path with opposite winding. getWindowRect returns
 * a view's window-coordinate bounds grown by padding, which can serve as holeRect.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import java.util.Arrays;

public class HighlightPaths {
    public static Path roundRectHole(RectF target, RectF holeRect, float radius) {
        Path path = new Path();
        // All eight values, an x and a y radius for each of the four corners, are the same, giving
        // uniform rounded corners.
        float[] rx = new float[8];
        Arrays.fill(rx, radius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path.addRect(target, Path.Direction.CCW);
            Path holePath = new Path();
            holePath.addRoundRect(holeRect, rx, Path.Direction.CCW);
            path.op(holePath, Path.Op.DIFFERENCE);
        } else {
            // The outer rectangle is traced in the opposite direction to the CCW hole, so under
            // the path's default winding fill rule the hole stays unfilled.
            path.moveTo(target.left, target.top);
            path.lineTo(target.right, target.top);
            path.lineTo(target.right, target.bottom);
            path.lineTo(target.left, target.bottom);
            path.lineTo(target.left, target.top);
            path.addRoundRect(holeRect, rx, Path.Direction.CCW);
            path.close();
        }
        return path;
    }

    public static Path circleHole(RectF target, RectF holeRect, float radius) {
        Path path = new Path();
        // The radius is independent of holeRect's size, so the circle can extend beyond holeRect
        // or fall inside it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path.addRect(target, Path.Direction.CCW);
            Path holePath = new Path();
            // The centre uses holeRect's width and height, so the circle is centred on any
            // holeRect. Example: (10,20,50,100) gives centre (30,60).
            holePath.addCircle(holeRect.left + holeRect.width() / 2,
                    holeRect.top + holeRect.height() / 2, radius, Path.Direction.CCW);
            path.op(holePath, Path.Op.DIFFERENCE);
        } else {
            path.moveTo(target.left, target.top);
            path.lineTo(target.right, target.top);
            path.lineTo(target.right, target.bottom);
            path.lineTo(target.left, target.bottom);
            path.lineTo(target.left, target.top);
            path.addCircle(holeRect.left + holeRect.width() / 2,
                    holeRect.top + holeRect.height() / 2, radius, Path.Direction.CCW);
            path.close();
        }
        return path;
    }

    public static RectF getWindowRect(View view, int padding) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // A view at (100, 200), 40 by 20 in size, with padding 8, gives (92, 192, 148, 228).
        return new RectF(location[0] - padding, location[1] - padding,
                location[0] + view.getWidth() + padding, location[1] + view.getHeight() + padding);
    }
}
