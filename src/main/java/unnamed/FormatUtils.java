/*
 * Formats numbers, numeric ranges and time spans as display strings.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class FormatUtils {
    public static String formatNumber(float number) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 gives "2" and 3.456
        // gives "3.46".
        return new DecimalFormat("#.##").format(number);
    }

    public static String formatRange(float low, float high) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String value = "";
        // Equal ends collapse to one value, so (1.5, 1.5) gives "1.5" while (1.5, 3) gives
        // "1.5-3".
        if (low != high) {
            value = decimalFormat.format(low) + "-" + decimalFormat.format(high);
        } else {
            value = decimalFormat.format(low);
        }
        return value;
    }

    public static String formatTimeRange(long start, long end) {
        // Output has the shape "yyyy-MM-dd  HH:mm-HH:mm" in the default time zone; only the
        // start's date is shown, so a span past midnight shows just the end's clock time.
        return new SimpleDateFormat("yyyy-MM-dd").format(start) + "  " +
                new SimpleDateFormat("HH:mm").format(start) + "-" +
                new SimpleDateFormat("HH:mm").format(end);
    }
}
