/*
 * Builds endpoint URL strings from a course prefix and ids. Most rest on one of two roots: the
 * versioned prefix from ApiPaths, or getBaseUrl, which is the courses URL plus /android/ plus the
 * prefix; buildAdviceLeaveUrl instead starts from ApiUrls.keHost.
 */
package unnamed;

public class LectureUrls {
    public static String getLectureSummaryUrl(String prefix, long lectureId) {
        return String.format("%s/my/lectures/%s/written_small_class_summary", ApiPaths.getVersionPrefix(prefix), lectureId);
    }

    public static String getLectureStateUrl(String prefix, long lectureId) {
        return String.format("%s/getLectureState?lectureIds=%s", getBaseUrl(prefix), lectureId);
    }
    public static String getEpisodeWatchInfoUrl(String prefix, long lectureId) {
        return String.format("%s/my/lectures/%s/episode_watch_info", ApiPaths.getVersionPrefix(prefix), lectureId);
    }
    /**
     * Same as getLectureStateUrl with the prefix fixed to shenlun.
     */
    public static String getDefaultLectureStateUrl(long lectureId) {
        return String.format("%s/getLectureState?lectureIds=%s", getBaseUrl("shenlun"), lectureId);
    }
    public static String getRecExercisesUrl(String prefix, long lectureId, int cursor, int count) {
        // For lecture 7, cursor 0 and count 20 the part after the base is
        // /getRecExercises?lectureId=7&cursor=0&count=20.
        return String.format("%s/getRecExercises?lectureId=%s&cursor=%s&count=%s",
                getBaseUrl(prefix), lectureId, cursor, count);
    }
    public static String getUserReportUrl(String prefix, int uid) {
        return getBaseUrl(prefix) + "/users/" + uid + "/reports/simple";
    }
    private static String getBaseUrl(String prefix) {
        return CourseApi.getCoursesUrl() + "/android/" + prefix;
    }
    public static String buildAdviceLeaveUrl(String prefix, long lectureId) {
        return String.format("%s/%s/lectures/%s/advice_leave", ApiUrls.keHost, prefix, lectureId);
    }
}
