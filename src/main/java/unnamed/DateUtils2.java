/*
 * Static helpers that turn millisecond timestamps and durations into display strings, mostly with
 * Chinese labels, and compute day and week boundaries. All calendar work uses
 * Calendar.getInstance() and fresh SimpleDateFormat objects, so results follow the device's
 * default time zone and locale. Composite formatters such as formatWeekTimeRange and
 * formatWeekdayTime build on weekdayIndex, formatDateDot and formatTimeRange.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * app时间格式化工具类
 *
 */

public class DateUtils2 extends TimeUtils {

    /**
     * Integer division drops partial minutes, so 150000 ms gives "2".
     */
    public static String toMinutes(long ms) {
        return String.valueOf(ms / 1000 / 60);
    }

    /**
     * Hours appear only when they are non-zero: 3725 seconds gives "01:02:05", while 125 seconds
     * gives "02:05".
     */
    public static String formatClock(long second) {
        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        long sec = second % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, sec);
        } else {
            return String.format("%02d:%02d", minute, sec);
        }
    }

    public static String formatMonthDay(long time) {
        return new SimpleDateFormat("M月d日").format(new Date(time));
    }

    public static String formatShortDate(long time) {
        return new SimpleDateFormat("M/d").format(new Date(time));
    }

    public static String formatTimeRange(long time1, long time2) {
        return String.format("%s-%s",
                new SimpleDateFormat("HH:mm").format(new Date(time1)),
                new SimpleDateFormat("HH:mm").format(new Date(time2)));
    }

    public static String formatDateTimeRange(long time1, long time2) {
        return new SimpleDateFormat("yyyy.MM.dd      HH:mm").format(new Date(time1)) + " - "
                + new SimpleDateFormat("HH:mm").format(new Date(time2));
    }

    public static String formatMonthDayTimeRange(long time1, long time2) {
        return new SimpleDateFormat("M月d日 HH:mm").format(new Date(time1)) + "-"
                + new SimpleDateFormat("HH:mm").format(new Date(time2));
    }

    public static String formatDateRangeWithTime(long time1, long time2) {
        return new SimpleDateFormat("yyyy.M.d HH:mm").format(new Date(time1)) + "-"
                + new SimpleDateFormat("HH:mm").format(new Date(time2));
    }

    public static String formatWeekTimeRange(long time1, long time2) {
        return formatDateDot(time1) + "  " + weekdayName(time1) + "  "
                + formatTimeRange(time1, time2);
    }

    /**
     * weekdayIndex returns 1 for Monday through 7 for Sunday, so subtracting one indexes this
     * Monday-first array of names.
     */
    public static String weekdayName(long time1) {
        return new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"}[weekdayIndex(time1) - 1];
    }

    public static String formatDateRangeChinese(long time1, long time2) {
        return new SimpleDateFormat("yyyy年M月d日").format(new Date(time1)) + "-"
                + new SimpleDateFormat("M月d日").format(new Date(time2));
    }

    public static String formatMonthDayRange(long time1, long time2) {
        return new SimpleDateFormat("M.d").format(new Date(time1)) + " - "
                + new SimpleDateFormat("M.d").format(new Date(time2));
    }

    public static String formatDateRange(long time1, long time2) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(time1)) + " - "
                + new SimpleDateFormat("yyyy.M.d").format(new Date(time2));
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(time));
    }

    public static String formatDateDash(long time) {
        return new SimpleDateFormat("yyyy-M-d").format(new Date(time));
    }

    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    /**
     * Only the largest unit is shown, except that hours carry the leftover minutes. For example,
     * 3,900,000 ms is 3900 s and 65 min, which gives "1小时5分". A day or more shows only whole days.
     */
    public static String formatElapsed(long ms) {
        long second = ms / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        String description = "";
        if (day > 0) {
            description = String.format("%d天", day);
        } else if (hour > 0) {
            description = String.format("%d小时%d分", hour, minute % 60);
        } else if (minute > 0) {
            description = String.format("%d分", minute);
        } else {
            description = String.format("%d秒", second);
        }

        return description;
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm");
        return format.format(new Date(time));
    }

    public static String formatDateDot(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
        return format.format(new Date(time));
    }

    //格式化时间戳为几天前  ..
    public static String formatRelativeTime(long ms) {
        // Anything within the last hour counts as just now. So does any future timestamp, because
        // the difference is then negative.
        if (System.currentTimeMillis() - ms <= 3600 * 1000) {
            return "刚刚";
        }
        Calendar c = Calendar.getInstance();

        // Milliseconds elapsed since local midnight. This is the cutoff for today, and each later
        // bucket adds whole days to it.
        long dayStart = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) * 1000;

        long offset = c.getTimeInMillis() - ms;
        // Worked case at 10:00: the cutoff is 36,000,000 ms. 08:30 the same day has an offset of
        // 5,400,000 and is today. 23:00 the day before has an offset of 39,600,000, which is under
        // 86,400,000 + 36,000,000, so it is yesterday.
        if (offset < dayStart) {
            // 今天
            return "今天  " + formatTime(ms);
        } else if (offset < 3600 * 24 * 1000 + dayStart) {
            // 昨天
            return "昨天  " + formatTime(ms);
        } else if (offset < 3600 * 2 * 24 * 1000 + dayStart) {
            return "两天前  " + formatTime(ms);
        } else if (offset < 3600 * 3 * 24 * 1000 + dayStart) {
            return "三天前  " + formatTime(ms);
        } else {
            return formatDateDot(ms) + "  " + formatTime(ms);
        }
    }

    /**
     * 计算ms时间戳是星期几
     */
    public static int weekdayIndex(long ms) {
        Date date = new Date(ms);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. Subtracting one and mapping Sunday's 0 to
        // 7 gives Monday=1 through Sunday=7.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (index == 0)
            index += 7;
        return index < 0 ? 0 : index;
    }

    /**
     * Moves today forward by (7 - weekday) + weeksOffset days, with weekday counted from Monday=1,
     * and the offset is added as days. On a Wednesday, an offset of 0 lands on that week's Sunday
     * and an offset of 1 on the next Monday.
     */
    public static Calendar getWeekOffsetCalendar(int weeksOffset) {
        Calendar c = Calendar.getInstance();
        int index = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (index == 0)
            index += 7;
        c.add(Calendar.DATE, 7 - index + weeksOffset);
        return c;
    }

    public static String formatWeekdayTime(long ms) {
        String[] weekDay = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        Date date = new Date(ms);
        return weekDay[weekdayIndex(ms) - 1] + new SimpleDateFormat("H:mm").format(date);
    }

    /**
     * 起&止时间是否在同一天
     */
    public static boolean isSameDay(long ts1, long ts2) {
        // Compares year and day of year in the default time zone, so two instants on the same
        // local date match even when they are hours apart.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(ts1);
        c2.setTimeInMillis(ts2);

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取某一天的最开始的时间戳
     *
     * @return day start timestamp
     */
    public static long startOfDay(long timestamp) {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.setTimeInMillis(timestamp);
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.MILLISECOND, 0);
        return startOfDay.getTimeInMillis();
    }

    /**
     * 获取某一天的最后的时间戳
     *
     * @return day end timestamp
     */
    public static long endOfDay(long timestamp) {
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.setTimeInMillis(timestamp);
        // Sets 23:59:59.999 on the same local date, so startOfDay and endOfDay bound a day
        // inclusively.
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);
        return endOfDay.getTimeInMillis();
    }

    /**
     * 获取某天所在周的周一的开始时间戳
     *
     * @return week start timestamp
     */
    public static long startOfWeek(long timestamp) {
        Calendar startOfWeek = Calendar.getInstance();
        startOfWeek.setTimeInMillis(timestamp);
        // Setting DAY_OF_WEEK to MONDAY resolves within the calendar's own week. In locales whose
        // week starts on Sunday, that would move a Sunday forward to the next day. So Sunday steps
        // back six days instead, and startOfDay then trims the time of day.
        if (startOfWeek.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // minus 6 days
            startOfWeek.setTimeInMillis(timestamp - 86400000L * 6L);
        } else {
            startOfWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        return startOfDay(startOfWeek.getTimeInMillis());
    }

    /**
     * Takes seconds. Negative values clamp to 0 and values under 60 show as seconds. Values up to
     * 7200 show whole minutes, so 90 gives "1分钟" and 7200 gives "120分钟". Anything above that shows
     * the over-two-hours label.
     */
    public static String formatDurationShort(long duration) {
        if (duration < 0) {
            duration = 0;
        }
        if (duration < 60) {
            return String.format("%s秒", duration);
        } else if (duration <= 7200) {
            return String.format("%s分钟", duration / 60);
        } else {
            return String.format("超2小时");
        }
    }
}
