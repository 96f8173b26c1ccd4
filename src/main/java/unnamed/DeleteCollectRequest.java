/*
 * Sends a delete for one collected item to the same collect URL the add request uses, reporting
 * the current course as its category id.
 */
package unnamed;

public class DeleteCollectRequest extends DeleteApi<RequestParams.EmptyParams, Void> implements HasCategoryId {
    private final int collectId;

    public DeleteCollectRequest(String tiku, int collectId) {
        super(QuestionUrls.collectUrl(tiku, collectId), RequestParams.EMPTY_FORM_INSTANCE);
        this.collectId = collectId;
    }

    @Override
    public int getCategoryId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }
}
