/*
 * Sends a PUT with an empty form to the user-quiz URL for a prefix and quiz id, expecting no body,
 * and reports its simple class name as its API name.
 */
package unnamed;

public class ProgressNamedRequest extends PutTextApi<RequestParams.EmptyParams, Void> {
    public ProgressNamedRequest(String prefix, int quizId) {
        super(QuizUrls.userQuizUrl(prefix, quizId), RequestParams.EMPTY_FORM_INSTANCE);
    }
    @Override
    public String apiName() {
        return ProgressNamedRequest.class.getSimpleName();
    }
}
