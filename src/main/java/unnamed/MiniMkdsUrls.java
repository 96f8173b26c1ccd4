/*
 * Builds mini jam URLs: two from an explicit course prefix and the report URL from the course-id
 * base. For example, course base C with exercise 8 gives C/miniJam/8/report.
 */
package unnamed;

/**
 * mini模考相关的url。
 */
public class MiniMkdsUrls extends ExerciseApiUrls {

    public static String getMiniJamUrl(String prefix) {
        return String.format("%s/getMiniJam", getAndroidBaseForPrefix(prefix));
    }

    public static String getFrontPageUrl(String prefix) {
        return String.format("%s/miniJam/frontPage", getAndroidBaseForPrefix(prefix));
    }

    public static String getReportUrl(int courseId, int exerciseId) {
        return String.format("%s/miniJam/%d/report", getAndroidBaseForType(courseId), exerciseId);
    }
}
