package unnamed;

/**
 * A laid-out box of text or an inline element: x, y (the top, relative to the baseline for text, i.e. the ascent),
 * width and height. The no-argument form is an empty box at the origin.
 */
public class FontMetricsInfo {

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public FontMetricsInfo() {
        this(0f, 0f, 0f, 0f);
    }

    public FontMetricsInfo(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getY() {
        return y;
    }

    /** The top of the box relative to the baseline; the same value as getY. */
    public float getAscent() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
