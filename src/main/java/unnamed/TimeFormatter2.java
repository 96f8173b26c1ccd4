/*
 * Formats millisecond timestamps in the default time zone as clock time, as a dotted date, or as a
 * relative label that falls back to date and time after one day.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter2 extends TimeUtils {
    public static String formatHourMinute(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        // Day and month have no leading zero, so a date in March shows its month as 3, not 03.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
        return sdf.format(new Date(timestamp));
    }

    public static String formatRelativeTime(long timestamp) {
        long delta = System.currentTimeMillis() - timestamp;

        // Future timestamps give a negative delta and also show the just-now label.
        if (delta < 60000) {
            return "刚刚";
        } else if (delta < 3600000) {
            // Whole minutes, rounded down: 150000 ms gives 2.
            long min = delta / 60000;
            return min + "分钟前";
        } else if (delta < 24 * 3600000) {
            // Whole hours, rounded down: 7200000 ms gives 2 and 10799999 ms still gives 2.
            long hour = delta / 3600000;
            return hour + "小时前";
        } else {
            return formatDate(timestamp) + "  " + formatHourMinute(timestamp);
        }
    }
}
