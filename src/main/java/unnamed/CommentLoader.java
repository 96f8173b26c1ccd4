package unnamed;

/**
 * Loads the answer statistics and comment data (question metas) of a solution page's questions
 * in the background; the page is told with an "update.question.meta" broadcast.
 */
public class CommentLoader {

    public void load(int courseId, int[] questionIds, ContextDelegate delegate) {
        QuestionDataCache.getInstance().fetchQuestionMetas(courseId, questionIds, delegate);
    }
}
