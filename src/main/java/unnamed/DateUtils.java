package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time formatting for the essay screens; the shared formats come from DateUtils2.
 */
public class DateUtils extends DateUtils2 {

    /**
     * Date and minute, e.g. "2025-03-05 14:30".
     */
    public static String format(long time) {
        return format(time, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
    }

    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * A count of seconds as a clock: 125 gives "02:05", 3725 gives "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        return formatClock(Math.max(seconds, 0));
    }
}
