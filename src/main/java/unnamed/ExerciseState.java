package unnamed;

import com.vallenix.android.business.question.data.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * An exercise as the answer-sheet scan page shows it: the questions that can be answered on the
 * sheet (objective, judge and special types), by local row index, mapped to their global indexes.
 */
public class ExerciseState {

    private final Exercise exercise;
    private final int[] questionTypes;
    private int[] localIndexes = new int[0];

    public ExerciseState(Exercise exercise, int[] questionTypes) {
        this.exercise = exercise;
        this.questionTypes = questionTypes;
    }

    /**
     * Builds the local index table. Without question types every question of the sheet is kept.
     * Example: types {1, 101, 5} keep global indexes {0, 2}.
     */
    public void init() {
        int count = questionCount();
        List<Integer> kept = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            if (questionTypes == null || i >= questionTypes.length || isSheetType(questionTypes[i])) {
                kept.add(i);
            }
        }
        localIndexes = CollectionUtils2.toIntArray(kept);
    }

    private int questionCount() {
        if (exercise != null && exercise.getSheet() != null && exercise.getSheet().getQuestionIds() != null) {
            return exercise.getSheet().getQuestionIds().length;
        }
        return questionTypes == null ? 0 : questionTypes.length;
    }

    private static boolean isSheetType(int type) {
        return QuestionTypes.isObjectiveType(type) || QuestionTypes.isJudgeType(type)
                || QuestionTypes.isSpecialType(type);
    }

    public Exercise getExercise() {
        return exercise;
    }

    public int[] getLocalIndexes() {
        return localIndexes;
    }

    public int getGlobalIndex(int localIndex) {
        return localIndexes[localIndex];
    }
}
