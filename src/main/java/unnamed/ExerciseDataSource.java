package unnamed;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.data.Solution;

import java.util.List;

/**
 * One loaded exercise: its sheet, question ids, solutions and the user's answers and marks.
 */
public interface ExerciseDataSource {

    /** Null until loaded. */
    Exercise getExercise();

    /** Emits 1 when loading succeeded, 2 when it failed. */
    LiveSubject<Integer> getStateSubject();

    List<Long> getQuestionIds();

    List<Chapter> getChapters();

    Solution getSolution(long questionId);

    UserAnswer getUserAnswer(long questionId);

    int getQuestionCount();

    int indexOfQuestion(long questionId);

    void setMarked(long questionId, boolean marked);

    boolean isMarked(long questionId);

    void onQuestionEnter(long questionId);

    Object getExtra(long questionId);
}
