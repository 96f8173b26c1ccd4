/*
 * PUTs an empty form to the favorite-quiz update URL for a prefix and quiz id, expecting no body.
 */
package unnamed;

public class ProgressRequest extends PutTextApi<RequestParams.EmptyParams, Void> {
    public ProgressRequest(String prefix, int quizId) {
        super(QuizUrls.updateFavoriteQuizUrl(prefix, quizId), RequestParams.EMPTY_FORM_INSTANCE);
    }
}
