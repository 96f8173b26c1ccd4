/*
 * Converts dp and sp to pixels with the system-wide display metrics, not a given context's; the
 * several dp names all route to dp2px, so changing the rounding there changes every one of them.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

/** dp/sp to px conversions against the system display metrics. */
public class DensityUtils {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Math.round rounds to the nearest pixel: 1.5dp at density 2.75 is 4.125, which becomes 4.
        return Math.round(dp * density());
    }

    public static int dp2pxFloat(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }

    public static int pxToDp(int px) {
        return Math.round(px / density());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        return spToPx(sp);
    }
}
