/*
 * Maps progress 0..1 onto a cubic ease-in-out curve: slow start, fast middle, slow end.
 */
package unnamed;

import android.view.animation.Interpolator;

/** Cubic ease-in-out curve. */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 4 * input * input * input;
        }
        float f = 2 * input - 2;
        return 0.5f * f * f * f + 1;
    }
}
