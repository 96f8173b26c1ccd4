/*
 * Holds pixel sizes converted from dp once, when the class loads, and small float helpers for
 * drawing charts: in-place scaling, maximum, a one-sided Gaussian kernel, and conversions between
 * sizes and a 500-unit data scale.
 */
package unnamed;

public class ChartConstants {
    private static final float minLineWidth = UiHelper.dpToPx(1);
    public static final int largeSize = UiHelper.dpToPx(30);
    public static final int smallSize = UiHelper.dpToPx(5);
    public static final int extraLargeSize = UiHelper.dpToPx(50);
    public static final int mediumSize = UiHelper.dpToPx(20);

    public static void scaleArray(float[] array, float scale) {
        // Empty input is left as it is and no error is raised.
        if (ArrayUtils.isEmpty(array)) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] *= scale;
        }
    }

    public static float maxValue(float[] array) {
        if (ArrayUtils.isEmpty(array)) {
            // Empty input gives 0, so an empty array reads the same as one whose largest value is
            // 0.
            return 0f;
        }
        float maxVal = array[0];
        for (int i = 1; i < array.length; ++i) {
            if (maxVal < array[i]) {
                maxVal = array[i];
            }
        }
        return maxVal;
    }

    public static float[] gaussianKernel(int halfSize, float mean, float stdDev) {
        // Holds weights only for offsets 0 through halfSize; for example, halfSize 2 gives three
        // values, at x = 0, 1 and 2.
        float[] result = new float[halfSize + 1];
        for (int i = 0; i <= halfSize; ++i) {
            result[i] = gaussian(i, mean, stdDev);
        }
        return result;
    }

    // Normal distribution density at x
    public static float gaussian(float x, float mean, float stdDev) {
        return (float) (1.0 / (stdDev * Math.sqrt(2.0 * Math.PI)) *
                Math.exp(-(x - mean) * (x - mean)/ (2.0f * stdDev * stdDev)));
    }

    public static float toStrokeWidth(float size) {
        // Gives 15 units of width per 500 of size, with minLineWidth as the floor: size 100 gives
        // 3, and size 10 gives 0.3, which is raised to the minimum.
        float strokeWidth = (size / 500.0f) * 15.0f;
        return strokeWidth < minLineWidth ? minLineWidth : strokeWidth;
    }

    public static int toDataUnits(float size, float heightRepresents) {
        // Scales size so that heightRepresents maps to 500, then rounds: size 20 with
        // heightRepresents 100 gives 100.
        return Math.round(size * 500.0f / heightRepresents);
    }
}
