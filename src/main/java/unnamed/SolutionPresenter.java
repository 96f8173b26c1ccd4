package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.data.Solution;

/**
 * What a solution page reads: the solution (now, or through its subject once requested), the
 * user's answer, the page index among all questions, and whether the material panel was left
 * expanded.
 */
public interface SolutionPresenter {

    /** Null when not loaded yet. */
    Solution getSolution(long questionId);

    /** Receives the solution once it is loaded. */
    LiveSubject<Solution> getSolutionSubject(long questionId);

    UserAnswer getUserAnswer(long questionId);

    int getQuestionCount();

    int indexOfQuestion(long questionId);

    /**
     * Starts loading the solution into its subject. Presenters that load every solution up front
     * have nothing more to do.
     */
    default void requestSolution(long questionId) {
    }

    /** Presenters that keep no panel state always answer false. */
    default boolean isExpanded(long questionId) {
        return false;
    }

    default void setExpanded(long questionId, boolean expanded) {
    }
}
