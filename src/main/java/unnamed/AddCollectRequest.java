/*
 * Builds the form request that adds one item to the user's collects at the tiku's collect URL,
 * reporting the current course from CourseManager as its category id rather than collectId.
 */
package unnamed;

public class AddCollectRequest extends FormApi<RequestParams.EmptyParams, Void> implements HasCategoryId {
    private int collectId;
    private String baseUrl;

    public AddCollectRequest(String tiku, int collectId) {
        super(QuestionUrls.collectUrl(tiku, collectId), RequestParams.EMPTY_FORM_INSTANCE);
        this.baseUrl = tiku;
        this.collectId = collectId;
    }

    @Override
    public int getCategoryId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }
}
