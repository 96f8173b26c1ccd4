package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具类
 */
public class TimeFormatUtils {
    /**
     * 格式化日期
     * @param date
     * @return
     */
    public static String formatDate(long date) {
        // Uses the device default time zone and locale.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(date));
    }

        /**
         * 格式化日期 时间
         * @param dateTime
         * @return
         */
        public static String formatDateTime(long dateTime) {
                // HH is the 24-hour clock, so 13:05 and 01:05 print as
                // 13:05 and 01:05.
                return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(dateTime));
        }

    /**
     * 格式化时长
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // Duration is in milliseconds. Minutes are zero-padded and seconds dropped, e.g. 5,430,000
        // ms gives 1h30.
        long hour = duration / (60 * 60 * 1000);
        long min = duration % (60 * 60 * 1000) / (60 * 1000);
        return String.format("%dh%02d", hour, min);
    }
}
