package unnamed;

/**
 * Aspect-preserving size arithmetic for images drawn inside a box.
 */
public class ScaleUtils {

    /**
     * Shrinks width x height to fit inside maxWidth x maxHeight keeping the aspect ratio. A size that already fits is
     * returned unchanged (never enlarged).
     */
    public static Dimensions fit(int width, int height, int maxWidth, int maxHeight) {
        if (width <= maxWidth && height <= maxHeight) {
            return new Dimensions(width, height);
        }
        return scaleToFit(width, height, maxWidth, maxHeight);
    }

    /**
     * Scales width x height up or down, keeping the aspect ratio, until it touches the box maxWidth x maxHeight.
     */
    public static Dimensions scaleToFit(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new Dimensions(0, 0);
        }
        double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
        int w = (int) Math.round(width * scale);
        int h = (int) Math.round(height * scale);
        return new Dimensions(Math.max(w, 1), Math.max(h, 1));
    }
}
