package unnamed;

/**
 * One slice of a pie chart: its legend name, its value (the share is value over the sum of all
 * slices) and its fill color.
 */
public class PieSlice {

    private final String name;
    private final double value;
    private final int color;

    public PieSlice(String name, double value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
