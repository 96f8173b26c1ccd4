package unnamed;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * English month and weekday names and Chinese weekday names. Months are 0-based as in
 * Calendar.MONTH; weekdays are Calendar.DAY_OF_WEEK values, 1 (Sunday) to 7 (Saturday).
 */
public class DateNames {

    private static final String[] WEEKDAYS_CHINESE = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** "January" for 0, "December" for 11. */
    public static String getMonthName(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }

    /** "SUNDAY" for 1, "SATURDAY" for 7. */
    public static String getWeekdayEnglish(int dayOfWeek) {
        return new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[dayOfWeek].toUpperCase(Locale.ENGLISH);
    }

    /** "周日" for 1, "周六" for 7. */
    public static String getWeekdayChinese(int dayOfWeek) {
        return WEEKDAYS_CHINESE[dayOfWeek - 1];
    }
}
