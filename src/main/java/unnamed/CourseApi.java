/*
 * Builds the course-list URL as the tiku base URL, then the course prefix, then courses, taking
 * the prefix from CourseSetManager3 unless one is given.
 */
package unnamed;

public class CourseApi extends TikuUrls {

    public static String getCoursesUrl() {
        return buildCoursesUrl(CourseSetManager3.getInstance().getCurrentPrefix());
    }

    public static String buildCoursesUrl(String prefix) {
        return String.format("%s/%s/courses", getTikuBaseUrl(), prefix);
    }

}
