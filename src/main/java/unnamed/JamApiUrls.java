/*
 * Builds the jam endpoint URLs by formatting ids and timestamps into paths under base strings
 * inherited from ApiUrls; every method is a static, stateless String.format call.
 */
package unnamed;

public class JamApiUrls extends ApiUrls {

    public static String getJamsUrl() {
        return String.format("%s/jams/v3", tikuShenlunBase);
    }

    public static String getCdnV3Url(long cachedJamUpdatedAt, long paperId) {
        // CDN paths use tikuCdnShenlunBase and put the cached update time before the version
        // segment; for example, (1700, 5) gives .../jams/cdn/1700/v3/5.
        return String.format("%s/jams/cdn/%s/v3/%s", tikuCdnShenlunBase, cachedJamUpdatedAt, paperId);
    }

    public static String getEnrollListUrl() {
        return String.format("%s/jams/enrollList", tikuShenlunBase);
    }

    public static String getVersionLabelUrl(long jamUpdatedAt) {
        // The update time goes in the uv query parameter rather than in the path.
        return String.format("%s/jams/VersionLabelJams?uv=%s", tikuShenlunBase, jamUpdatedAt);
    }

    public static String getWaitingReportListUrl() {
        return String.format("%s/jams/waitingReportList", tikuShenlunBase);
    }

    public static String getQuestionSolutionsUrl(long jamId, long questionId) {
        return String.format("%s/jams/cdn/questionSolutions/%s/%s", tikuCdnShenlunBase, jamId, questionId);
    }

    public static String getExerciseUpdateUrl(long jamId) {
        // Only the update endpoint sits under an async path segment.
        return String.format("%s/async/jams/%s/exercise/update", tikuShenlunBase, jamId);
    }

    public static String getExerciseSubmitUrl(long jamId) {
        return String.format("%s/jams/%s/exercise/submit", tikuShenlunBase, jamId);
    }

    public static String getReportUrl(long jamId) {
        return String.format("%s/jams/%s/report", tikuShenlunBase, jamId);
    }

    public static String getUserAnswersUrl(long jamId) {
        return String.format("%s/jams/%s/userAnswers", tikuShenlunBase, jamId);
    }

    public static String getPaperPdfUrl(long jamId, long pdfId) {
        // Uses shenlunApiBase, unlike the other methods here, even though its path is under cdn.
        return String.format("%s/jams/cdn/papers/%s/pdf/%s", shenlunApiBase, jamId, pdfId);
    }

    public static String getSolutionPdfUrl(long jamId) {
        return String.format("%s/jams/solution/%s/pdf", tikuShenlunBase, jamId);
    }

    public static String getEntryUrl(long jamId) {
        return String.format("%s/jams/%s/entry", tikuShenlunBase, jamId);
    }
}
