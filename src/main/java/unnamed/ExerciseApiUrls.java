/*
 * Builds question-bank API URLs on two bases: "<tiku root>/android/<prefix>" and "<cdn url with
 * port>/api/<prefix>". The course-type variants turn the type into a prefix through CourseManager
 * on every call, while the prefix variants insert the given prefix as it is. Most endpoint methods
 * append a fixed path, and sometimes a query, to one of these bases. A few start instead from
 * QuestionUrls.exerciseUrl or from the current course prefix.
 */
package unnamed;

public class ExerciseApiUrls {
    @Deprecated
    protected static String getDefaultAndroidBase() {
        return CdnUrls.getTikuRootUrl() + "/android/" + CourseManager.getInstance().getCurrentPrefix();
    }

    @Deprecated
    public static String getAndroidBaseForType(int courseType) {
        return CdnUrls.getTikuRootUrl() + "/android/" + CourseManager.getInstance().getPrefixById(courseType);
    }

    /**
     * The prefix is concatenated without URL encoding.
     */
    public static String getAndroidBaseForPrefix(String prefix) {
        return CdnUrls.getTikuRootUrl() + "/android/" + prefix;
    }


    @Deprecated
    public static String getApiBaseForType(int courseType) {
        return CdnUrls.getCdnUrlWithPort() + "/api/" + CourseManager.getInstance().getPrefixById(courseType);
    }

    public static String getApiBaseForPrefix(String prefix) {
        return CdnUrls.getCdnUrlWithPort() + "/api/" + prefix;
    }

    /**
     * For a course with prefix p and user 7 this gives <root>/android/p/users/7, the base for the
     * per-user report URLs.
     */
    public static String getUserApiBase(int courseType, int userId) {
        return getAndroidBaseForType(courseType) + "/users/" + userId;
    }

    public static String getUserApiBaseForPrefix(String prefix, int userId) {
        return getAndroidBaseForPrefix(prefix) + "/users/" + userId;
    }

    public static String getCourseVersionsUrl(String prefix) {
        return String.format("%s/course-versions", getAndroidBaseForPrefix(prefix));
    }

    // 获取用户简要统计数据
    public static String getSimpleReportUrl(int courseType, int userId) {
        return getUserApiBase(courseType, userId) + "/reports/simple";
    }

    public static String getSimpleReportUrlForPrefix(String prefix, int userId) {
        return getUserApiBaseForPrefix(prefix, userId) + "/reports/simple";
    }

    /**
     * Appends "/meta" to the simple report URL, giving .../users/7/reports/simple/meta.
     */
    public static String getSimpleReportMetaUrl(int courseType, int userId) {
        return getSimpleReportUrl(courseType, userId) + "/meta";
    }

    /**
     * The share id is URL-encoded because it is a free-form string; the numeric ids elsewhere are
     * inserted directly.
     */
    public static String getShareUrl(int courseType, String id) {
        return getApiBaseForType(courseType) + "/shares/" + UrlEncoder.encode(id);
    }

    public static String getExerciseReportMetaUrl(int courseType, int exerciseId) {
        // %s prints the int exercise id as plain decimal digits, so exercise 15 gives
        // .../exercises/15/report/meta.
        return String.format("%s/exercises/%s/report/meta", getAndroidBaseForType(courseType), exerciseId);
    }

    public static String getGiantsUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/giants";
    }

    public static String getExercisesUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/exercises";
    }

    public static String getIncrementalExerciseUrl(int courseType, int exerciseId) {
        // Incremental and async submit URLs sit under "/async/exercises/<id>" on the android base.
        return String.format("%s/async/exercises/%s/incr", getAndroidBaseForType(courseType), exerciseId);
    }

    public static String getSubmitExerciseAsyncUrl(int courseType, int exerciseId) {
        return String.format("%s/async/exercises/%s/submit", getAndroidBaseForType(courseType), exerciseId);
    }

    public static String getSubmitIncrUrl(int courseType, int exerciseId) {
        // Starts from QuestionUrls.exerciseUrl rather than the android base, and always asks for
        // fullStatus=1.
        return QuestionUrls.exerciseUrl(courseType, exerciseId) + "/submit/incr?fullStatus=1";
    }

    public static String getExerciseOptionsUrl(int courseType, int exerciseId) {
        return QuestionUrls.exerciseUrl(courseType, exerciseId) + "/options";
    }

    public static String getExerciseReportV2Url(int courseType, int exerciseId) {
        return QuestionUrls.exerciseUrl(courseType, exerciseId) + "/report/v2";
    }

    public static String getQuestionsUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/questions";
    }

    public static String getQuestionMetaUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/question/meta";
    }

    public static String getSolutionsUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/solutions";
    }

    public static String getPureSolutionsUrl(int courseType, int[] ids) {
        // Ids are joined with commas into a single query value: {3, 5, 8} gives ?ids=3,5,8.
        String idStr = StringUtils2.join(ids, ',');
        return String.format("%s/pure/solutions?ids=%s", getAndroidBaseForType(courseType), idStr);
    }

    public static String getSolutionKeypointsUrl(int courseType, int[] ids) {
        String idStr = StringUtils2.join(ids, ',');
        return String.format("%s/solution/keypoints?ids=%s", getAndroidBaseForType(courseType), idStr);
    }

    public static String getPapersUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/papers";
    }

    public static String getPaperUrl(int courseType, int paperId) {
        return getAndroidBaseForType(courseType) + "/papers/" + paperId;
    }

    public static String getPaperSheetUrl(String prefix, int paperId) {
        return String.format("%s/papers/%s/sheet", getAndroidBaseForPrefix(prefix), paperId);
    }

    public static String getExercisePdfUrl(int courseType, long paperId) {
        // paperId is a long, formatted as decimal digits in the paperId query.
        return String.format("%s/exercises/pdf?paperId=%s", getAndroidBaseForType(courseType), paperId);
    }

    public static String getExercisePdfByTypeUrl(int courseType) {
        // The type query is always 2.
        return String.format("%s/exercises/pdf?type=%s", getAndroidBaseForType(courseType), 2);
    }

    public static String getExercisePdfUrlForPrefix(String prefix, long exerciseId) {
        return String.format("%s/exercises/%s/pdf", getAndroidBaseForPrefix(prefix), exerciseId);
    }

    public static String getCdnPaperPdfUrl(String prefix, long paperId, int contentType, long timestamp) {
        // Uses the API base: prefix p, paper 10, content type 1 and timestamp 123 give
        // <cdn>/api/p/jams/cdn/papers/10/pdf/1/123.
        return String.format("%s/jams/cdn/papers/%s/pdf/%s/%s", getApiBaseForPrefix(prefix),
                paperId, contentType, timestamp);
    }

    public static String getCategoriesUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/categories";
    }

    public static String getCategoriesUrlForPrefix(String prefix) {
        return getAndroidBaseForPrefix(prefix) + "/categories";
    }

    public static String getKeypointUrl(int courseType, int keypointId) {
        return getAndroidBaseForType(courseType) + "/keypoints/" + keypointId;
    }

    public static String getTagUrl(int courseType, int tagId) {
        return getAndroidBaseForType(courseType) + "/tags/" + tagId;
    }

    public static String getSubLabelsUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/subLabels";
    }

    public static String getImagesUrl(int courseType, String imageName) {
        // The image name is appended without encoding.
        return getApiBaseForType(courseType) + "/images/" + imageName;
    }

    public static String getLatexUrl(int courseType) {
        return getApiBaseForType(courseType) + "/latex";
    }

    public static String getImageUrl(String imageUrl, int width, int height, boolean needEnlarge) {
        // Does not build on any base; it adds the resize parameters to whatever URL is passed in.
        return UrlBuilder.appendParams(imageUrl, new ResizeParams(width, height, needEnlarge));
    }

    private static String getTrendsUrl(int courseType, String keypointLabel) {
        // The keypoint label is URL-encoded because it is text that can contain characters not
        // allowed in a path.
        return getApiBaseForType(courseType) + "/trends/" + UrlEncoder.encode(keypointLabel);
    }

    public static String getTrendsImageUrl(int courseType, String keypointLabel, int width, int height) {
        // The trends URL is a bare path, so width and height start a new query with "?".
        return String.format("%s?width=%d&height=%d", getTrendsUrl(courseType, keypointLabel), width, height);
    }

    public static String getFormulasUrl(int courseType) {
        return getApiBaseForType(courseType) + "/accessories/formulas";
    }

    public static String getFormulasBatchUrl(int courseType) {
        return getApiBaseForType(courseType) + "/accessories/formulas/batch";
    }

    public static String getUserImagesUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/users/images";
    }

    public static String getMenuUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/menu";
    }

    public static String getUserAnswersUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/user-answers";
    }

    public static String getErrorKeypointTreeUrl(int courseType, int range) {
        // range becomes the timeRange query value; the collect and note keypoint-tree URLs follow
        // the same pattern.
        return getAndroidBaseForType(courseType) + "/errors/keypoint-tree?timeRange=" + range;
    }

    public static String getErrorUrl(int courseType, int keypointId) {
        return getAndroidBaseForType(courseType) + "/errors/" + keypointId;
    }

    /** 获取收藏树 */
    public static String getCollectKeypointTreeUrl(int courseType, int range) {
        return getAndroidBaseForType(courseType) + "/collects/keypoint-tree?timeRange=" + range;
    }

    /**
     * Shared by all the note URLs. getNotesUrl and getNotesListUrl return the same value, as do
     * getNoteUrl and getNoteByIdUrl.
     */
    private static String getNotesBase(int courseType) {
        return getAndroidBaseForType(courseType) + "/notes";
    }

    public static String getNotesUrl(int courseType) {
        return getNotesBase(courseType);
    }

    public static String getNotesKeypointTreeUrl(int courseType, int range) {
        return getNotesBase(courseType) + "/keypoint-tree?timeRange=" + range;
    }

    public static String getErrorPrintUrl(String prefix) {
        return String.format("%s/course/errorprint", getAndroidBaseForPrefix(prefix));
    }

    public static String getNotesListUrl(int courseType) {
        return getNotesBase(courseType);
    }

    public static String getNoteUrl(int courseType, int noteId) {
        return getNotesBase(courseType) + "/" + noteId;
    }

    public static String getNoteByIdUrl(int courseType, int noteId) {
        return getNotesBase(courseType) + "/" + noteId;
    }

    public static String getUserImageUrl(int courseType, String imageName) {
        return getUserImagesUrl(courseType) + "/" + imageName;
    }

    public static String getUserImagesListUrl(int courseType) {
        return getUserImagesUrl(courseType);
    }

    public static String getLawsUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/laws";
    }

    public static String getSyncUrl(int courseType) {
        return getAndroidBaseForType(courseType) + "/sync";
    }

    public static String getSecretLatestPapersUrl() {
        // Follows the current course, because it builds on getDefaultAndroidBase.
        return String.format("%s/papers/secret/latest", getDefaultAndroidBase());
    }
}
