package unnamed;

import android.content.res.Resources;

/**
 * Screen size in pixels, from the system display metrics.
 */
public class ScreenSize {

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getWidth();
    }
}
