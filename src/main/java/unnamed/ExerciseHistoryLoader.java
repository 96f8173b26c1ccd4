/*
 * Singleton that fills a caller's list with exercise history by calling the history API page by
 * page.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.exercise.history.ExerciseHistoryApi;

import java.util.List;

public class ExerciseHistoryLoader extends BaseDataController {

    private static volatile ExerciseHistoryLoader instance;

    public static ExerciseHistoryLoader getInstance() {
        if (instance == null) {
            synchronized (ExerciseHistoryLoader.class) {
                if (instance == null) {
                    instance = new ExerciseHistoryLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps requesting until the list holds at least fetchCount items or the server returns cursor
     * -1. Each request asks for fetchCount more items, so the list can end up longer than
     * fetchCount. If the list already holds fetchCount items, nothing is fetched and the cursor
     * comes back unchanged; otherwise the last cursor from the server is returned.
     */
    public int loadHistory(int q, int cursor, int fetchCount, List<Exercise> exercises) throws RequestAbortedException, ApiException {
        int fetchCursor = cursor;
        while (exercises.size() < fetchCount) {
            ExerciseHistoryApi api = new ExerciseHistoryApi(q, fetchCursor, fetchCount);
            ExerciseHistoryApi.ApiResult apiResult = (ExerciseHistoryApi.ApiResult) api.syncCall(null);
            fetchCursor = apiResult.getCursor();
            exercises.addAll(apiResult.getDatas());
            if (fetchCursor == -1) {
                break;
            }
        }
        return fetchCursor;
    }
}
