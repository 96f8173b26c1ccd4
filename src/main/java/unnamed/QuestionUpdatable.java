package unnamed;

/**
 * A cache table that drops the rows of the given questions when they change on the server.
 */
public interface QuestionUpdatable {
    void onQuestionUpdate(int courseId, int[] questionIds);
}
