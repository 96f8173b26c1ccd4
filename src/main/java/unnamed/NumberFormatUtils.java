package unnamed;

import java.text.DecimalFormat;

/**
 * Number text for display.
 */
public class NumberFormatUtils {

    /** At most one decimal, no trailing zero: 87.0 gives "87", 87.56 gives "87.6". */
    public static String formatDouble(double value) {
        return new DecimalFormat("0.#").format(value);
    }
}
