package unnamed;

/**
 * Paddings and reveal-animation pacing shared by the report charts, and the normal curve of the
 * score distribution chart.
 */
public class ChartUtils {

    public static final int PAD_LEFT = DensityUtil.dpToPx(10);
    public static final int PAD_TOP = DensityUtil.dpToPx(10);
    public static final int PAD_RIGHT = DensityUtil.dpToPx(10);
    public static final int PAD_BOTTOM = DensityUtil.dpToPx(20);

    /** A reveal runs in about this many frames over this many milliseconds. */
    private static final int FRAMES = 40;
    private static final int DURATION_MS = 800;

    /**
     * The normal density with mean avg and deviation sigma at each score 0..total (total + 1
     * values). A sigma of 0 or less is treated as 1.
     */
    public static float[] buildScoreCurve(int total, float avg, float sigma) {
        float s = sigma > 0 ? sigma : 1f;
        float[] values = new float[Math.max(total, 0) + 1];
        double factor = 1.0 / (s * Math.sqrt(2 * Math.PI));
        for (int i = 0; i < values.length; i++) {
            double d = (i - avg) / s;
            values[i] = (float) (factor * Math.exp(-0.5 * d * d));
        }
        return values;
    }

    /** The largest value, or 1 when there is none above 0, so it can be divided by. */
    public static float curveMax(float[] values) {
        float max = 0;
        for (float v : values) {
            if (v > max) {
                max = v;
            }
        }
        return max > 0 ? max : 1f;
    }

    public static void scaleCurve(float[] values, float multiplier) {
        for (int i = 0; i < values.length; i++) {
            values[i] *= multiplier;
        }
    }

    /** Pixels revealed per frame, at least 1. */
    public static float stepForDistance(float distance) {
        return Math.max(1f, distance / FRAMES);
    }

    /** Milliseconds between frames so the whole distance is revealed in about DURATION_MS. */
    public static int delayFor(float step, float distance) {
        if (distance <= 0 || step <= 0) {
            return DURATION_MS / FRAMES;
        }
        float frames = Math.max(1f, distance / step);
        return Math.max(1, (int) (DURATION_MS / frames));
    }
}
