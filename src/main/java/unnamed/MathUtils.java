/*
 * Clamps a float into [min, max]. Values equal to a bound, and NaN, are returned unchanged.
 */
package unnamed;

/**
 * Math utility
 */
class MathUtils {
    static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }

        return value;
    }

}
