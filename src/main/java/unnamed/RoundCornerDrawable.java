package unnamed;

/**
 * A rounded rectangle with a fill color and an optional border. A border width of 0 draws no
 * border; the corner radius is in pixels.
 */
public class RoundCornerDrawable extends CornerDrawable {
    private int borderColor;
    private int borderWidth;

    public RoundCornerDrawable(int fillColor, int borderColor, int borderWidth, int radius) {
        setShape(RECTANGLE);
        setCornerRadius(radius);
        setColor(fillColor);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        applyBorder();
    }

    public void setFillColor(int color) {
        setColor(color);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyBorder();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        applyBorder();
    }

    private void applyBorder() {
        setStroke(Math.max(0, borderWidth), borderColor);
    }
}
