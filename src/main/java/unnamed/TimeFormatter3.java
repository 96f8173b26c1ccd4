/*
 * Formats millisecond timestamps as clock time, date, date-time or a relative label, using the
 * default locale and time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter3 extends TimeUtils {

    public static String formatTime(long ms) {
        // A new formatter is created per call, so calls from several threads share no
        // SimpleDateFormat state.
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }

    /**
     * 格式化日期，如：2018.3.5
     */
    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(ms));
    }

    /**
     * 格式化日期时间，如：2018.3.5 12:55
     */
    public static String formatDateTime(long ms) {
        return formatDate(ms) + " " + formatTime(ms);
    }

    /**
     * 1分钟内：刚刚
     * 1小时内：x分钟前
     * 24小时内：x小时前
     * 超过24小时：2018.3.5 12:55
     */
    public static String formatRelativeTime(long ms) {
        // Integer division truncates: a timestamp 150000 ms ago gives "2分钟前" and one 7200000 ms
        // ago gives "2小时前". A future ms makes the difference negative, which returns "刚刚".
        long delTime = System.currentTimeMillis() - ms;

        if (delTime < 60000L) {
            return "刚刚";
        }

        if (delTime < 3600000L) {
            return (delTime / 60000L) + "分钟前";
        }

        if (delTime < 86400000L) {
            return (delTime / 3600000L) + "小时前";
        }

        return formatDateTime(ms);
    }

}
