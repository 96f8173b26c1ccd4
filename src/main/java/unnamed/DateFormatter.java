/*
 * Formats millisecond timestamps as text with fixed SimpleDateFormat patterns in the default time
 * zone and locale. The patterns are shared static instances.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static final SimpleDateFormat dotDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public static String formatChineseDateTime(long timeInMs) {
        // The value is milliseconds since the epoch, as Date expects. The output has the pattern's
        // year, month and day markers, then hours and minutes on a 24-hour clock.
        return chineseDateTimeFormat.format(new Date(timeInMs));
    }

    public static String formatDotDateTime(long timeInMs) {
        return dotDateTimeFormat.format(new Date(timeInMs));
    }

    private static int[] monthStartCodes = new int[]{119, 218, 320, 419, 520, 621, 722, 822, 922, 1023, 1122, 1221};

}
