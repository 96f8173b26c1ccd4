/*
 * Formats minute counts as HH:mm and second counts as clock durations.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeUtils {
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    public static String formatHourMinute(int minutes) {

        // splitMinutes runs twice, once for each field; 125 minutes gives 2 and 5, printed as
        // "02:05".
        int hour = splitMinutes(minutes)[0];
        int minute = splitMinutes(minutes)[1];
        return String.format("%02d:%02d", hour, minute);
    }

    public static String formatDuration(long duration) {
        // The duration is in seconds: 3725 gives "01:02:05", while 125 gives "02:05", because
        // hours are shown only when nonzero.
        long hour = duration / 3600;
        long minute = (duration % 3600) / 60;
        duration %= 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, duration);
        }
        return String.format("%02d:%02d", minute, duration);
    }

    public static int[] splitMinutes(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;
        // Values past 999 hours are capped at 999:59, so 60000 minutes reads "999:59".
        if (hour > 999) {
            hour = 999;
            minute = 59;
        }
        return new int[]{hour, minute};
    }
}
