/*
 * Pages through exercises the current teacher has to correct or has corrected, for a
 * PagingViewModel. The constructor's dataType picks one of four list endpoints on
 * ExerciseCorrectionApi. The request runs on an IO thread and the page is delivered on the main
 * thread. Paging keys are offsets that start at 0 and advance by the page size received.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect.InterviewQAExerciseToCorrect;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

public class CorrectionListLoader extends PagingViewModel<InterviewQAExerciseToCorrect, Integer> {

    /**
     * The value selects the endpoint: 0 for my corrections, 1 for finished corrections, 2 for
     * remark corrections and 3 for finished remark corrections.
     */
    @RequestParam
    private int dataType;

    public CorrectionListLoader(int dataType) {
        this.dataType = dataType;
    }

    @Override
    protected void loadData(Integer offset, int len, PageLoadCallback<InterviewQAExerciseToCorrect> callback) {
        Observable<BaseRsp<List<InterviewQAExerciseToCorrect>>> call = null;
        switch (dataType){
            case 0:
                call = RetrofitManager
                        .getInstance()
                        .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                        .listMyCorrections(offset, len);
                break;
            case 1:
                call = RetrofitManager
                        .getInstance()
                        .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                        .listMyFinishedCorrections(offset, len);
                break;
            case 2:
                call =  RetrofitManager
                        .getInstance()
                        .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                        .listMyRemarkCorrections(offset, len);
                break;
            case 3:
                call =  RetrofitManager
                        .getInstance()
                        .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                        .listMyFinishedRemarkCorrections(offset, len);
                break;
            default:
        }
        // Any dataType outside 0 to 3 leaves call null. The method then returns without calling
        // either callback method.
        if(call == null){
            return;
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<InterviewQAExerciseToCorrect>>>() {
                    @Override
                    public void onData(BaseRsp<List<InterviewQAExerciseToCorrect>> result) {
                        callback.onSuccess(result.getData());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // The observer's base error handling runs before the pager is told of the
                        // failure.
                        callback.onError(ex);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer offset, List<InterviewQAExerciseToCorrect> items) {
        // For example, offset 40 with 20 items returned gives 60 as the next key. An empty page
        // repeats the same offset.
        return offset + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

}
