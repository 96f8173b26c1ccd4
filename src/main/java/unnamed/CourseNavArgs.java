package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;

/**
 * Arguments of the course navigation request: the screen's width and height in pixels, so the server can pick
 * fitting images.
 */
public class CourseNavArgs {

    public static Pair<Integer, Integer> get() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
