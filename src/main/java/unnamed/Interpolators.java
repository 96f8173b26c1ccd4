/*
 * Holds shared interpolator instances and helpers that interpolate linearly between two values for
 * a given progress.
 */
package unnamed;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    /**
     * 线性插值器
     */
    static final Interpolator  linearInterpolator           = new LinearInterpolator();
    /**
     * These interpolators keep no per-animation state, so each single instance can be shared by
     * many animations.
     */
    public static final Interpolator  fastOutSlowInInterpolator    = new FastOutSlowInInterpolator();
    static final Interpolator  accelerateInterpolator       = new FastOutLinearInInterpolator();
    static final Interpolator  overshootInterpolator        = new LinearOutSlowInInterpolator();
    static final Interpolator        decelerateInterpolator      = new DecelerateInterpolator();


    /**
     * Rounds the scaled difference, so lerpInt(10, 20, 0.26f) gives 10 + round(2.6) = 13. Progress
     * outside 0 to 1 extrapolates beyond the two values.
     */
    static int lerpInt(int firstValue, int secondValue, float progress) {
        return firstValue + Math.round(progress * (secondValue - firstValue));
    }

    /**
     * Unrounded form: progress 0 gives firstValue, 1 gives secondValue, and 0.5 gives the
     * midpoint.
     */
    static float lerpFloat(float firstValue, float secondValue, float progress) {
        return firstValue + progress * (secondValue - firstValue);
    }

}
