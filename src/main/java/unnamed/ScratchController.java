/*
 * Singleton that stores per-exercise scratch data in the local exercise data table, keyed by quiz
 * id and exercise id. The data covers excluded answer options, scratch-pad strokes, scroll offsets
 * and the next stroke value. Each setter reads the existing record or creates one, changes only
 * its own fields and writes the whole record back.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.business.question.scratch.ScratchData;
import com.vallenix.android.uni.storage.ExerciseLocalDataTable;

import java.util.HashSet;
import java.util.Set;

public class ScratchController extends BaseDataController {

    private static volatile ScratchController instance;

    public static ScratchController getInstance() {
        if (instance == null) {
            synchronized (ScratchController.class) {
                if (instance == null) {
                    instance = new ScratchController();
                }
            }
        }
        return instance;
    }

    private ScratchController() {
    }

    public Set<Integer> getExcludedAnswers(int quizId, int exerciseId) {
        // Always returns a new set, empty when there is no record or it holds no excluded answers.
        Set<Integer> excludeAnswers = new HashSet<>();
        ExerciseLocalDataTable dataDb = getDataTable();
        ScratchData data = dataDb.getData(quizId, exerciseId);
        if (data != null && data.getExcludedAnswer() != null) {
            for (int excludeAnswer : data.getExcludedAnswer()) {
                excludeAnswers.add(excludeAnswer);
            }
        }
        return excludeAnswers;
    }

    public void setExcludedAnswers(int quizId, int exerciseId, int[] excludeAnswers) {
        ExerciseLocalDataTable dataDb = getDataTable();
        ScratchData data = dataDb.getData(quizId, exerciseId);
        if (data == null) {
            data = new ScratchData(quizId, exerciseId);
        }
        data.setExcludedAnswer(excludeAnswers);
        dataDb.setData(quizId, exerciseId, data);
    }

    /**
     * Packs the state as ((scrollX, scrollY), (paths, nextStroke)); returns null when no record
     * exists.
     */
    public Pair<Pair<Integer, Integer>, Pair<ScratchStroke[], Integer>> getScratchState(int quizId, int exerciseId) {
        ExerciseLocalDataTable dataDb = getDataTable();
        ScratchData data = dataDb.getData(quizId, exerciseId);
        if (data != null) {
            return new Pair<>(new Pair<>(data.getScratchScrollX(), data.getScratchScrollY()), new Pair<>(data.getPaths(), data.getNextStroke()));
        }
        return null;
    }

    public boolean saveScratchState(int quizId, int exerciseId, int scrollX, int scrollY, ScratchStroke[] paths, int nextStroke) {
        ExerciseLocalDataTable diDb = getDataTable();
        ScratchData data = diDb.getData(quizId, exerciseId);
        if (data == null) {
            data = new ScratchData(quizId, exerciseId);
        }
        // Skips the write and returns false when both the new and the stored strokes are empty, so
        // no record is created for an untouched pad; paths must not be null.
        if (paths.length == 0 && CollectionUtil.isEmpty(data.getPaths())) {
            return false;
        }

        data.setPaths(paths);
        data.setScratchScrollX(scrollX);
        data.setScratchScrollY(scrollY);
        data.setNextStroke(nextStroke);

        diDb.setData(quizId, exerciseId, data);
        return true;
    }

    /**
     * Passes only the quiz id, unlike the other calls, which use both quiz and exercise id.
     */
    public void deleteScratchData(int quizId) {
        getDataTable().deleteData(quizId);
    }

    private ExerciseLocalDataTable getDataTable() {
        return getLocalStore().getExerciseLocalDataTable();
    }

}
