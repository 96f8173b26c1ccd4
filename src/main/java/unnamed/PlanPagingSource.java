/*
 * Pages through the user's plan history for the paging view model. Keys start at 0 and grow by
 * one; loadData fetches a page of the requested size on an io thread, and results arrive on the
 * main thread. Responses with code 1 pass their list to onSuccess, while other codes and transport
 * failures both end in onError.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.studyplan.data.Plan;

import java.util.List;

public class PlanPagingSource extends PagingViewModel {

    @Override
    protected void loadData(Object page, int pageSize, PageLoadCallback listener) {
        loadPlans((Integer) page, pageSize, listener);
    }

    protected void loadPlans(Integer page, int pageSize, PageLoadCallback<Plan> listener) {
        RetrofitManager.getInstance().getService(PlanApi.getPointsUrl(), PlanApi.class)
                .getPlanHistory(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<List<Plan>>>() {
                    @Override
                    public void onData(BaseRsp<List<Plan>> data) {
                        // A code other than 1 becomes an ApiException routed through onApiError,
                        // so it takes the same path as a network failure.
                        if (data.getCode() == 1) {
                            listener.onSuccess(data.getData());
                        } else {
                            onApiError(new ApiException("erro code:" + data.getCode()));
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        listener.onError(e);
                    }
                });
    }

    protected Integer nextPage(Integer lastPage, List<Plan> data){
        // The page content isn't consulted: key 2 becomes 3 even when page 2 came back empty.
        return lastPage + 1;
    }

    protected Integer firstPage(){
        return 0;
    }

    public PlanPagingSource(int pageSize) {
        super(pageSize);
    }

    @Override
    protected Object initialKey() {
        return firstPage();
    }

    @Override
    protected Object nextKey(Object key, List data) {
        return nextPage((Integer) key, data);
    }
}
