/*
 * An inclusive integer range with two extra public fields, count and index, which this class never
 * reads.
 */
package unnamed;

public class IntRange {
    public int min;
    public int max;
    public int count;

    public int index;

    public IntRange() {
    }

    public IntRange(int min, int max) {
        this();
        this.min = min;
        this.max = max;
    }

    /**
     * Both ends are included: the range 3..5 contains both 3 and 5.
     */
    public boolean contains(int value) {
        return value >= min && value <= max;
    }

    /**
     * Equality compares only min and max, so ranges that differ only in count or index are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof IntRange)) {
            return false;
        }

        IntRange range = (IntRange)obj;

        return range.min == min && range.max == max;
    }
}
