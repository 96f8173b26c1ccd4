/*
 * Holds the combined data of the camp task page and reloads it from the camp API. Both load paths
 * push their result into one LiveSubject, which the page observes as LiveData. refresh fetches the
 * data directly, while loadAchievementData first reports a share and then fetches the data again.
 */
package unnamed;

import io.reactivex.ObservableSource;

import androidx.lifecycle.LiveData;

import com.vallenix.android.training_camp.task.TaskCombineData;
import com.vallenix.android.training_camp.task.TaskStatus;

public class CampTaskViewModel extends BaseViewModel {

    /**
     * The single stream behind getCombineData; every successful load emits here.
     */
    private LiveSubject<TaskCombineData> combineData = new LiveSubject<>();

    /**
     * Request parameters, fixed at construction and reused on every load.
     */
    private final String coursePrefix;
    private final int productId;
    private final int classId;

    public CampTaskViewModel(String coursePrefix, int productId, int classId) {
        this.coursePrefix = coursePrefix;
        this.productId = productId;
        this.classId = classId;
    }

    public LiveData<TaskCombineData> getCombineData() {
        return combineData;
    }

    public void refresh() {
        loadCombineData(coursePrefix, productId, classId);
    }

    /**
     * Chains two calls: the share status for the task's extreme achievement, then a fresh fetch of
     * the combined data. The first result is discarded, and only the second is emitted.
     */
    public void loadAchievementData(TaskStatus status) {
        CampApi campApi = CampApi.createApi();
        campApi.shareStatus(coursePrefix, productId,
                status.getExtremeAchievement().getId())
                .flatMap(ignore -> fetchCombineData(campApi, ignore))
                .subscribe(new ApiObserver<TaskCombineData>() {
                    @Override
                    public void onData(TaskCombineData taskCombineData) {
                        combineData.emit(taskCombineData);
                    }
                });
    }

    private ObservableSource fetchCombineData(CampApi api, Void ignore) throws Exception {
        return api.getExtremeTask(coursePrefix, productId, classId);
    }

    private void loadCombineData(String coursePrefix, int productId, int classId) {
        CampApi.createApi().getExtremeTask(coursePrefix, productId, classId)
                .subscribe(new ApiObserver<TaskCombineData>() {
                    @Override
                    public void onData(TaskCombineData taskCombineData) {
                        combineData.emit(taskCombineData);
                    }
                });
    }

}
