package unnamed;

import com.vallenix.android.business.question.scratch.ScratchData;
import com.vallenix.android.uni.storage.ExerciseLocalDataTable;

/**
 * Keeps the scratch pad of each essay question, keyed by exercise and question id, in the local
 * exercise data table.
 */
public class ScratchDataStore {

    /**
     * The stored scratch data, or null when nothing is stored.
     */
    public static ScratchData get(int exerciseId, int questionId) {
        return table().getData(exerciseId, questionId);
    }

    public static void save(int exerciseId, int questionId, ScratchData data) {
        if (data == null) {
            remove(exerciseId, questionId);
            return;
        }
        table().setData(exerciseId, questionId, data);
    }

    public static void remove(int exerciseId, int questionId) {
        table().update("DELETE FROM exercise_local_data WHERE exerciseId=? AND questionId=?",
                exerciseId, questionId);
    }

    private static ExerciseLocalDataTable table() {
        return DatabaseManager.getInstance().getExerciseLocalDataTable();
    }
}
