package unnamed;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density, rounded to the nearest pixel.
 */
public class DimenUtils {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }
}
