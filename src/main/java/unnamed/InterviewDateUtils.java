/*
 * Converts a millisecond timestamp into year, month and day of month in the device's default time
 * zone.
 */
package unnamed;

import com.vallenix.android.uni.feature.interviewTraining.activity.WeeklyInterviewEnrollActivity;

import java.util.Calendar;

public class InterviewDateUtils extends DateUtils2 {
    public static WeeklyInterviewEnrollActivity.DayDate dateOf(long cacheTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(cacheTime);

        // Calendar.MONTH is zero-based, so a January timestamp gives a month of 0.
        return new WeeklyInterviewEnrollActivity.DayDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
