/*
 * Loads the current user's exercise briefs page by page for a PagingViewModel. Each page is
 * requested from the server on an IO thread, and the result is delivered on the main thread.
 * Offsets start at 0 and move forward by the number of items received. The first page also records
 * a page-statistics event.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.module.interview_qa.student.homework.InterviewQAExerciseBrief;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class BaseBriefLoader extends PagingViewModel<InterviewQAExerciseBrief, Integer> {
    /**
     * Selects the API prefix that InterviewQaApi.getApiPrefix uses to build the service base URL.
     * It is protected so subclasses such as InterviewBriefLoader can query with the same prefix.
     */
    protected String name;

    public BaseBriefLoader(String name) {
        this.name = name;
    }

    @Override
    protected void loadData(Integer offset, int len, PageLoadCallback<InterviewQAExerciseBrief> callback) {
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(name), InterviewQaApi.class)
                .getMyExercises(offset, len)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<InterviewQAExerciseBrief>>>() {
                    @Override
                    public void onData(BaseRsp<List<InterviewQAExerciseBrief>> result) {
                        // An offset of 0 is the first page, because initialKey returns 0. The page
                        // event code depends on whether that first page came back empty.
                        if(offset == 0){
                            // 首次页面加载
                            Statistics2.getInstance().recordPage(CollectionUtils.isEmpty(result.getData()) ? "10014002" : "10014003");
                        }
                        callback.onSuccess(result.getData());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // The ApiObserver's own error handling runs first. The pager's callback is
                        // then told of the failure.
                        super.onError(ex);
                        callback.onError(ex);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer offset, List<InterviewQAExerciseBrief> items) {
        // For example, offset 0 with 20 items returned gives 20 as the next key. An empty page
        // gives back the same key.
        return offset + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
