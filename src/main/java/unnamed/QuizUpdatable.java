package unnamed;

/**
 * A cache table that drops a user's rows when that user's quiz changes.
 */
public interface QuizUpdatable {
    void onQuizUpdate(int userId);
}
