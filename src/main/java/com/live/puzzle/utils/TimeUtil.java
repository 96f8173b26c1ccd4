/*
 * Converts between text and millisecond timestamps and describes a time relative to the current
 * local day. Parsing and formatting default to the pattern yyyy-MM-dd HH:mm:ss in the device
 * locale. Each friendly-text overload reduces to the long version, which compares the instant with
 * today's local midnight.
 */
package com.live.puzzle.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * These are durations in milliseconds; DAY is 24 * 3600000 = 86400000.
     */
    public final class TimeConstants {

        public static final int MSEC = 1;
        public static final int SEC = 1000;
        public static final int MIN = 60000;
        public static final int HOUR = 3600000;
        public static final int DAY = 86400000;
    }

    private static final DateFormat DEFAULT_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 转变成时间
     *
     * @param time
     * @param format
     * @return 解析失败返回-1
     */
    public static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String millis2String(long time) {

        try {
            Date date = new Date(time);
            return DEFAULT_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00-00-00 00:00:00";
    }

    /**
     * 返回描述日期的字符串。
     * @param strDate 日期字符串
     * @return
     */
    public static String getFriendlyTimeSpanFromNow(String strDate) {
        return getFriendlyTimeSpanFromNow(strDate, DEFAULT_FORMAT);
    }


    public static String getFriendlyTimeSpanFromNow(String strDate, DateFormat format) {
        // A parse failure becomes -1 here, which falls into the MM-dd branch.
        return getFriendlyTimeSpanFromNow(string2Millis(strDate, format));
    }

    public static String getFriendlyTimeSpanFromNow(Date d) {
        return getFriendlyTimeSpanFromNow(d.getTime());
    }

    /**
     * 描述时间：
     * 1、本日的，显示“今天 HH:mm”
     * 2、未来一天的，显示“明天 HH:mm”
     * 3、其他的，显示“MM-dd HH:mm”
     * @param millis 时间对应millis数
     * @return
     */
    public static String getFriendlyTimeSpanFromNow(long millis) {
        String format = "";
        long tmpMillis = getWeeOfToday();
        // The windows are half-open. With midnight M, the instant M + 9.5 hours gives 今天 09:30
        // through %tR, the 24-hour HH:mm form. The instant M + 24 hours exactly already counts as
        // tomorrow.
        if (millis >= tmpMillis && millis < tmpMillis + TimeConstants.DAY) {
            format = "今天 %tR";
            return String.format(format, millis);
        } else if (millis >= tmpMillis + TimeConstants.DAY
                && millis < tmpMillis + 2 * TimeConstants.DAY) {
            format = "明天 %tR";
            return String.format(format, millis);
        } else {
            format = "MM-dd HH:mm";
            // Earlier days, and anything from two days ahead onward, land here and are formatted
            // in the default locale.
            return new SimpleDateFormat(format).format(new Date(millis));
        }
    }


    /**
     * 获取当天的零点时间戳
     * @return
     */
    private static long getWeeOfToday(){

        // Zeroes the time-of-day fields of the current local time, keeping today's date.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
