/*
 * Builds endpoint URLs under ApiUrls.tikuShenlunBase by putting ids and query values into fixed
 * path templates with String.format. Values go in exactly as given, with no encoding or checking.
 */
package unnamed;

public class ExerciseApiPath {
    public static final String baseUrl = ApiUrls.tikuShenlunBase;

    public static String briefReportsUrl(int status, int cursor, int count, int categoryId) {
        // For example, briefReportsUrl(1, 0, 20, 5) gives the base followed by
        // "/exercises/briefReports?status=1&cursor=0&count=20&categoryId=5".
        return String.format("%s/exercises/briefReports?status=%s&cursor=%s&count=%s&categoryId=%s",
                baseUrl, status, cursor, count, categoryId);
    }

    public static String reportUrl(long exerciseId) {
        return String.format("%s/exercises/%s/report", baseUrl, exerciseId);
    }

    public static String paperPdfUrl(long paperId) {
        return String.format("%s/papers/%s/pdf", baseUrl, paperId);
    }

    public static String exercisePdfUrl(long exerciseId) {
        return String.format("%s/exercises/%s/pdf", baseUrl, exerciseId);
    }

    public static String solutionPdfUrl(long questionId) {
        return String.format("%s/solution/%s/pdf", baseUrl, questionId);
    }
}
