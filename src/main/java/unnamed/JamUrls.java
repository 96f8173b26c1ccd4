/*
 * Builds the URL strings used by the jam requests, each by formatting a path onto one of several
 * bases. The bases are the default Android base, a base for an explicit prefix, a base chosen by
 * course id (all inherited from ExerciseApiUrls), and two bases built here from the CDN base URL.
 * getAndroidUrl reads the current course prefix from CourseManager on each call, so its result
 * follows the selected course. Ids go into path segments, while position id and version label
 * travel as query parameters.
 */
package unnamed;

/**
 * JamApi统一的url管理。
 */
public class JamUrls extends ExerciseApiUrls {

    protected static String getAndroidUrl() {
        // Example: CDN base B and current prefix p give B/android/p.
        return CdnUrls.getCdnBaseUrl() + "/android/" + CourseManager.getInstance().getCurrentPrefix();
    }

    protected static String getApiUrl(String prefix) {
        // Unlike getAndroidUrl, the caller supplies the prefix: B/api/p.
        return CdnUrls.getCdnBaseUrl() + "/api/" + prefix;
    }

    /**
     * 模考列表
     */
    public static String getJamsV3Url(String prefix) {
        return String.format("%s/jams/v3", getAndroidBaseForPrefix(prefix));
    }

    /**
     * 获取报名详情
     */
    public static String getEnrollListUrl() {
        return String.format("%s/jams/enrollList", getDefaultAndroidBase());
    }

    /**
     * 模考报告
     */
    public static String getJamReportUrl(int courseId, int exerciseId) {
        // %d requires an int argument. For example, exercise 9 on course base C gives
        // C/jams/9/report.
        return String.format("%s/jams/%d/report", getAndroidBaseForType(courseId), exerciseId);
    }

    /**
     * 职位报告
     */
    public static String getNotesBase(int jamId) {
        return String.format("%s/jams/%d/positionReport/v3", getDefaultAndroidBase(), jamId);
    }

    public static String getCdnJamUrl(String prefix, int jamId, long version) {
        // %s prints the int and the long as decimals. For example, jam 12 with version 5 gives
        // B/api/p/jams/cdn/12/v3/5.
        return String.format("%s/jams/cdn/%s/v3/%s", getApiUrl(prefix), jamId, version);
    }

    public static String getQuestionCdnUrl(int jamId, long paperId, long positionId, boolean test) {
        // When test is true, the CDN android base for the current prefix is used; when false, the
        // default Android base. getSolutionCdnUrl makes the same choice.
        if (test) {
            return String.format("%s/jams/cdn/questions/%s/%s/%s",getAndroidUrl(), jamId, paperId, positionId);
        } else {
            return String.format("%s/jams/cdn/questions/%s/%s/%s",getDefaultAndroidBase(), jamId, paperId, positionId);
        }
    }

    public static String getSolutionCdnUrl(int jamId, long paperId, long positionId, boolean test) {
        if (test) {
            return String.format("%s/jams/cdn/solutions/%s/%s/%s", getAndroidUrl(), jamId, paperId, positionId);
        } else {
            return String.format("%s/jams/cdn/solutions/%s/%s/%s", getDefaultAndroidBase(), jamId, paperId, positionId);
        }
    }

    public static String getSheetCdnUrl(String prefix, int jamId, long paperId, long positionId) {
        return String.format("%s/jams/cdn/sheets/%s/%s/%s", getApiUrl(prefix), jamId, paperId, positionId);
    }

    public static String getEnrollUrl(int jamId) {
        return String.format("%s/jams/%d/enroll", getDefaultAndroidBase(), jamId);
    }

    public static String getUpdatePositionUrl(int jamId, long positionId) {
        // Example: jam 3 with position 40 gives D/jams/3/updatePosition?positionId=40 on default
        // base D.
        return String.format("%s/jams/%d/updatePosition?positionId=%d", getDefaultAndroidBase(), jamId, positionId);
    }

    public static String getEnrollPositionTreeUrl(int jamId, long filter) {
        // filter is sent as the positionId query value; JamEnrollPositionApi passes 0 when it has
        // no filter.
        return String.format("%s/jams/enrollPosition/%d/tree?positionId=%d", getDefaultAndroidBase(), jamId, filter);
    }

    public static String getLastEnrollPositionUrl(int jamId) {
        return String.format("%s/jams/enrollPosition/last/%d/v3", getDefaultAndroidBase(), jamId);
    }

    public static String getTrendsUrl(int jamId, String mode) {
        // mode becomes a path segment between the jam id and v3.
        return String.format("%s/jams/enrollPosition/%d/%s/v3", getDefaultAndroidBase(), jamId, mode);
    }

    public static String getJamUserAnswersUrl(int jamId) {
        return String.format("%s/jams/%s/userAnswers", getDefaultAndroidBase(), jamId);
    }

    public static String getSubmitExerciseUrl(String prefix, int jamId) {
        return String.format("%s/jams/%s/exercise/submit", getAndroidBaseForPrefix(prefix), jamId);
    }

    public static String getUpdateExerciseUrl(String prefix, int jamId) {
        // The update path starts with /async, unlike the submit path above.
        return String.format("%s/async/jams/%s/exercise/update", getAndroidBaseForPrefix(prefix), jamId);
    }

    public static String getVersionLabelUrl(long versionLabel) {
        return String.format("%s/jams/VersionLabelJams?uv=%s", getDefaultAndroidBase(), versionLabel);
    }

    public static String getWaitingReportListUrl() {
        return String.format("%s/jams/waitingReportList", getDefaultAndroidBase());
    }

    public static String getSharesUrl(int courseId, String shareId) {
        // shareId is placed in the path as given, under the course-specific base.
        return String.format("%s/shares/%s", getAndroidBaseForType(courseId), shareId);
    }

}
