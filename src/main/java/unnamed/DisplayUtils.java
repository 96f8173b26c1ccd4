package unnamed;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the system display density.
 */
public class DisplayUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
