package unnamed;

/**
 * Weekly report addresses, under the android base of the given subject prefix.
 */
public class WeeklyReportUrls extends ExerciseApiUrls {

    /**
     * The user's weekly reports, newest first, paged by start and len.
     */
    public static String buildWeeklyReportsUrl(String subject, int start, int len) {
        return String.format("%s/weekly/reports?start=%s&len=%s", getAndroidBaseForPrefix(subject), start, len);
    }

    /**
     * The description texts of the report pages for the week (a yyyyMMdd date).
     */
    public static String buildWeeklyScriptUrl(String subject, int week) {
        return String.format("%s/weekly/script?week=%s", getAndroidBaseForPrefix(subject), week);
    }
}
