/*
 * Supplies exercises, choosing between a local key-value store and the server. Without a
 * paramToken, a stored exercise is returned when present, and a fetched one is stored only if it
 * is submitted. With a paramToken the server is always asked, and nothing is read from or written
 * to the store. Fetches go through the request's syncCall and return its result directly.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.question.bean.ExerciseBean;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class ExerciseCache extends BaseDataController {

    private static volatile ExerciseCache instance;
    public static ExerciseCache getInstance() {
        if (instance == null) {
            synchronized (ExerciseCache.class) {
                if (instance == null) {
                    instance = new ExerciseCache();
                }
            }
        }
        return instance;
    }

    private ExerciseCache() {
    }

    public Exercise getCachedExercise(String tiku, int exerciseId) {
        KvTable<ExerciseBean> table = new KvTable<ExerciseBean>(ExerciseBean.class);
        // A null result here makes getExercise fall back to fetchExercise.
        return table.get(ExerciseBean.genUniKey(tiku, exerciseId), Exercise.class);
    }

    public void cacheExercise(String tiku, Exercise exercise) {
        new KvTable(ExerciseBean.class).put(new ExerciseBean(tiku, exercise));
    }

    public Exercise getExercise(String tiku, int exerciseId, String paramToken) throws ApiException, RequestAbortedException {
        //最新的要靠ParamToken重新获取
        if (!TextUtils.isEmpty(paramToken)) {
            return fetchExerciseWithToken(tiku, exerciseId, paramToken);
        }
        //其他使用缓存
        Exercise exercise = getCachedExercise(tiku, exerciseId);
        if (exercise != null) {
            return exercise;
        }
        // Reached only on a cache miss; this fetch may then store the exercise for the next call.
        return fetchExercise(tiku, exerciseId);
    }

    public Exercise fetchExercise(String tiku, int exerciseId) throws RequestAbortedException, ApiException {
        return fetchExerciseWithToken(tiku, exerciseId, null);
    }

    public Exercise fetchExerciseWithToken(final String tiku, int exerciseId, String paramToken) throws RequestAbortedException, ApiException {
        ExerciseRequest exerciseRequest = new ExerciseRequest(tiku, exerciseId,paramToken){};
        // syncCall with a null argument yields the object parsed by ExerciseRequest.parseObject,
        // which is why it can be cast to Exercise.
        Exercise exercise = (Exercise) exerciseRequest.syncCall(null);
        //最新的不用缓存
        if (!TextUtils.isEmpty(paramToken)) {
            return exercise;
        }
        if (exercise != null) {
            // Stores the server-minus-device clock offset, e.g. server time 1,000,500 ms and
            // device time 1,000,000 ms give 500; token fetches return before this line and never
            // update it.
            TipController.getInstance().setTimeDelta(exercise.getCurrentTime() - System.currentTimeMillis());
        }
        // An exercise that is not submitted is not stored by this path and is fetched again next
        // time.
        if (exercise != null && exercise.isSubmitted()) {
            cacheExercise(tiku, exercise);
        }
        return exercise;
    }
}
