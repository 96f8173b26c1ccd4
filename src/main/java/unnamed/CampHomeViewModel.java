/*
 * Loads training camp data over Retrofit and publishes it through LiveSubjects. loadCampItems
 * fetches the user's camp list, publishes it and then loads the status of the remembered or
 * default camp. fetchCampStatus loads a camp's home status, attaches its hints and animation flag,
 * and only on success records the camp as current. Later calls to refreshCurrentCamp, openEgg and
 * loadRankInfo use that current camp, and fall back to the course prefix and id 0 before any camp
 * has loaded.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import androidx.lifecycle.LiveData;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.training_camp.home.CampEggContent;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.CampItem;
import com.vallenix.android.training_camp.home.CampRankInfo;

import java.util.List;

public class CampHomeViewModel extends BaseViewModel {
    private final String coursePrefix;
    private final int courseId;
    /**
     * Home status results reach the screen through a ResultObserver2 bound to this subject;
     * item-list errors are pushed as Result(2).
     */
    private LiveSubject<Result> statusData = new LiveSubject<>();
    private LiveSubject<CampRankInfo> rankInfoData = new LiveSubject<>();
    private LiveSubject<List<CampItem>> campItemsData = new LiveSubject<>();
    private CampItem currentItem;

    public CampHomeViewModel(String coursePrefix, int courseId) {
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
    }

    public LiveData<Result> getStatusData() {
        return statusData;
    }

    public LiveSubject<List<CampItem>> getCampItemsData() {
        return campItemsData;
    }

    /**
     * The item list is published before a status load starts, and a null or empty list publishes
     * nothing more.
     */
    public void loadCampItems() {
        CampProductApi campProductApi = RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).getService(CampProductApi.getBaseUrl(), CampProductApi.class);
        campProductApi.getMyItems(coursePrefix).subscribe(new ApiObserver<BaseRsp<List<CampItem>>>() {
            @Override
            public void onData(BaseRsp<List<CampItem>> data) {
                campItemsData.emit(data.getData());
                if (CollectionUtils.isNotEmpty(data.getData())) {
                    // Looks for the current camp's id or 0 when none is chosen yet, so a reload
                    // stays on the camp already shown.
                    CampItem selected = CampHomeHelper.findCampItem(data.getData(), currentItem != null ? currentItem.getCampId() : 0);
                    fetchCampStatus(selected, false);
                }

            }

            @Override
            public void onApiError(ApiException e) {
                super.onApiError(e);
                // Only failures of the list request are pushed here; status request failures go
                // through ResultObserver2.
                statusData.emit(new Result(2));
            }
        });
    }

    public void refreshCurrentCamp(boolean forFlipAnimation) {
        if (currentItem == null) {
            return;
        }
        fetchCampStatus(currentItem, forFlipAnimation);
    }

    public void switchCamp(CampItem item) {
        if (item == null) {
            return;
        }
        // Switching to the camp already shown is skipped, so no reload and no animation reset
        // happen.
        if (currentItem != null && currentItem.getCampId() == item.getCampId()) {
            return;
        }

        fetchCampStatus(item, false);
    }

    private void fetchCampStatus(CampItem campItem, boolean forFlipAnim) {
        CampApi campApi = RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).getService(CampApi.getApiRoot(), CampApi.class);
        // The hints load inside flatMap so the observer sees the status only after they are
        // attached; an exception from prepareCampStatus becomes an error of the stream.
        campApi.getHome(campItem.getTikuPrefix(), campItem.getCampId())
                .flatMap(status -> prepareCampStatus(campApi, campItem, forFlipAnim, status))
                .subscribe(new ResultObserver2(statusData) {
                    @Override
                    public void onNext(Object data) {
                        applyStatus((CampHomeStatus) data);
                    }

                    // Runs only on success, so a failed switch leaves currentItem and the saved
                    // camp id unchanged.
                    public void applyStatus(CampHomeStatus status) {
                        CampHomeHelper.saveCampItemId(campItem);
                        status.setCourse(coursePrefix, courseId);
                        // currentItem is set before setCampItem so the status carries the same
                        // item that later calls will use.
                        currentItem = campItem;
                        status.setCampItem(currentItem);
                        super.onNext(status);
                    }
                });
    }

    /**
     * The animation flag is overwritten on every load, so only refreshes requested for a flip
     * animation leave it true.
     */
    private static ObservableSource<CampHomeStatus> prepareCampStatus(CampApi campApi, CampItem campItem, boolean forFlipAnim, CampHomeStatus status) throws Exception {
        CampHomeHelper.loadCampHints(campApi, status, campItem.getTikuPrefix());
        // if view dont need animation, disable it
        status.setNewLevelAnimation(forFlipAnim);
        return Observable.just(status);
    }

    public void openEgg(CampHomeStatus.CampEgg egg, LiveSubject<CampEggContent> liveSubject) {
        CampApi campApi = RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).getService(CampApi.getApiRoot(), CampApi.class);
        int exerciseId = egg.getCampExercise().getExerciseId();
        int productId = egg.getProductId();
        // Until a camp status has loaded, the egg request uses the view model's course prefix.
        String tikuPrefix = currentItem != null ? currentItem.getTikuPrefix() : coursePrefix;
        campApi.getEgg(tikuPrefix, productId, (long) exerciseId)
                .flatMap(content -> claimEggContent(egg, campApi, tikuPrefix, productId, exerciseId, content))
                .subscribe(new ApiObserver<CampEggContent>() {
                    @Override
                    public void onData(CampEggContent data) {
                        liveSubject.emit(data);
                    }
                });
    }

    private static ObservableSource<CampEggContent> claimEggContent(CampHomeStatus.CampEgg egg, CampApi campApi, String tikuPrefix, int productId, int exerciseId, CampEggContent content) throws
            Exception {
        // Status 2 is the box already opened, so only other statuses make the blocking updateEgg
        // call. That call runs before the content is passed on.
        if (egg.getStatus() != 2) {
            campApi.updateEgg(tikuPrefix, productId, (long) exerciseId).execute();
        }
        return Observable.just(content);
    }

    /**
     * Uses the default RetrofitManager instance and returns the same subject on every call.
     * Without a current camp it sends the course prefix with camp id 0 and class id 0.
     */
    public LiveSubject<CampRankInfo> loadRankInfo() {
        CampApi campApi = RetrofitManager.getInstance().getService(CampApi.getApiRoot(), CampApi.class);
        int campId = currentItem != null ? currentItem.getCampId() : 0;
        campApi.getForecastRank(currentItem != null ? currentItem.getTikuPrefix() : coursePrefix, campId, currentItem != null ? currentItem.getClassId() : 0).subscribe(new ResultObserver() {
            @Override
            public void onNext(Object data) {
                applyRankInfo((CampRankInfo) data);
            }

            public void applyRankInfo(CampRankInfo data) {
                super.onNext(data);
                rankInfoData.emit(data);
            }
        });
        return rankInfoData;
    }
}
