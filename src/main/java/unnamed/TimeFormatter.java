/*
 * Formats timestamps for chat screens in the device's default time zone, with year, month, day and
 * yesterday labels taken from string resources. formatChatTime and formatMessageTime take seconds
 * since the epoch and compare them against boundaries built from now: future, today, yesterday,
 * earlier this year and earlier years, with 0 giving an empty string. The other helpers take
 * milliseconds. formatSmart chooses between them by comparing the formatted year and day with now,
 * and formatDuration and formatMinutes render elapsed milliseconds.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
    public static String formatChatTime(long ts) {
        if (ts == 0) {
            return "";
        }
        
        Calendar calendar = Calendar.getInstance();
        // Input is in seconds, so for example 1700000000 becomes 1700000000000 ms.
        calendar.setTimeInMillis(ts * 1000);
        // date 以 ts 为准，所以也要 * 1000
        Date date = calendar.getTime();
        // now
        Calendar limit = Calendar.getInstance();
        // Moves now to 23:59 today, keeping its seconds and milliseconds. Anything later counts as
        // future and gets the full date.
        limit.set(Calendar.HOUR_OF_DAY, 23);
        limit.set(Calendar.MINUTE, 59);

        SimpleDateFormat dateFormat;
        if (limit.before(calendar)) {
            dateFormat = new SimpleDateFormat("yyyy" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_year) + "MM"  + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "dd" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day));
            return dateFormat.format(date);
        }

        // The same calendar reset to midnight today; a time after it is today and shows only
        // HH:mm.
        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        if (limit.before(calendar)) {
            // 今天之内，直接 HH:mm
            dateFormat = new SimpleDateFormat("HH:mm");
            return dateFormat.format(date);
        }

        // Midnight yesterday; times between it and today's midnight show only the yesterday label.
        limit.add(Calendar.DATE, -1);
        if (limit.before(calendar)) {
            return ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_yesterday);
        }

        // limit is still yesterday's midnight, so this is the first day of yesterday's year. On a
        // year's first day, messages from earlier in the previous year therefore still get the
        // short month-day form.
        limit.set(Calendar.DAY_OF_MONTH, 1);
        limit.set(Calendar.MONTH, 0);
        if (limit.before(calendar)) {
            dateFormat = new SimpleDateFormat("M" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "d" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day));
        } else {
            dateFormat = new SimpleDateFormat("yyyy" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_year) + "MM"  + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "dd" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day));
        }
        return dateFormat.format(date);
    }

    public static String formatMessageTime(long ts) {
        if (ts == 0) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts * 1000);

        // date 以 ts 为准，所以也要 * 1000
        Date date = calendar.getTime();

        // now
        Calendar limit = Calendar.getInstance();
        SimpleDateFormat dateFormat;
        // Unlike formatChatTime, any time not before now at millisecond precision, including the
        // exact current instant, gets the full date.
        if (!limit.after(calendar)) {
            dateFormat = new SimpleDateFormat("yyyy" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_year) + "MM"  + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "dd" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day));
            return dateFormat.format(date);
        }

        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        if (limit.before(calendar)) {  // 今天之内，直接 HH:mm
            dateFormat = new SimpleDateFormat("HH:mm");
            return dateFormat.format(date);
        }

        limit.add(Calendar.DATE, -1);
        if (limit.before(calendar)) {
            dateFormat = new SimpleDateFormat("HH:mm");
            // Yesterday keeps the time: the label, a space, then HH:mm such as 09:30.
            return ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_yesterday) + " " + dateFormat.format(date);
        }

        // Same first-of-year step as in formatChatTime, but every form here ends with HH:mm.
        limit.set(Calendar.DAY_OF_MONTH, 1);
        limit.set(Calendar.MONTH, 0);
        if (limit.before(calendar)) {
            dateFormat = new SimpleDateFormat("M" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "d" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day) + " HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("yyyy" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_year) + "MM"  + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "dd" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day) + " HH:mm");
        }
        return dateFormat.format(date);
    }

    /**
     * This helper and the ones below take milliseconds, not the seconds used above.
     */
    public static String formatYear(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(new Date(time));
    }

    public static String formatYearMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
        return format.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("M.d");
        return format.format(new Date(time));
    }

    public static String formatChineseMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("M" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_month) + "d" + ImManager.getInstance().getContext().getResources().getString(AppRes.StringRes.time_day));
        return format.format(new Date(time));
    }

    public static String formatHourMinute(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(new Date(time));
    }

    /**
     * Compares formatted strings, so year and day both follow the default time zone. The same day
     * gives HH:mm, the same year gives M.d, and otherwise yyyy.M.d.
     */
    public static String formatSmart(long timestamp) {
        // 同一年
        if (formatYear(timestamp).equals(formatYear(System.currentTimeMillis()))) {
            // 同一天
            if (formatYearMonthDay(timestamp).equals(formatYearMonthDay(System.currentTimeMillis()))) {
                return formatHourMinute(timestamp);
            } else {
                return formatMonthDay(timestamp);
            }
        } else {
            return formatYearMonthDay(timestamp);
        }
    }

    public static String formatDuration(long ts) {
        // Units are truncated, not rounded, and at most the two largest are shown. For example,
        // 90,061,000 ms is 1 day 1 hour 1 minute 1 second and shows as 1天1小时.
        long sec = ts / 1000;
        long minute = sec / 60;
        long hour = minute / 60;
        long day = hour / 24;

        if (day > 0) {
            hour = hour % 24;
            if (hour == 0) {
                return String.format("%d天", day);
            } else {
                return String.format("%d天%d小时", day, hour);
            }
        } else if (hour > 0) {
            minute = minute % 60;
            if (minute == 0) {
                return String.format("%d小时", hour);
            } else {
                return String.format("%d小时%d分", hour, minute);
            }
        } else if (minute > 0) {
            return String.format("%d分", minute);
        } else {
            // Under a minute only seconds are shown, so 59,999 ms gives 59秒; negative input also
            // ends here.
            return String.format("%d秒", sec);
        }
    }

    public static String formatMinutes(long ts) {
        // Truncates to whole minutes, so 119,999 ms gives 1min.
        long min = ts / 60000;
        return String.format("%dmin", min);
    }
}
