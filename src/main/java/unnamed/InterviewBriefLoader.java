/*
 * Variant of BaseBriefLoader that pages through the user's remark exercises instead of their own
 * exercises. It keeps the parent's prefix, offset keys and initial key.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.module.interview_qa.student.homework.InterviewQAExerciseBrief;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class InterviewBriefLoader extends BaseBriefLoader {

    public InterviewBriefLoader(String name) {
        super(name);
    }

    /**
     * This fully replaces the parent's loadData, so no page-statistics event is recorded on the
     * first page.
     */
    @Override
    protected void loadData(Integer offset, int len, PageLoadCallback<InterviewQAExerciseBrief> callback) {
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(name), InterviewQaApi.class)
                .getMyRemarkExercises(offset, len)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<InterviewQAExerciseBrief>>>() {
                    @Override
                    public void onData(BaseRsp<List<InterviewQAExerciseBrief>> result) {
                        callback.onSuccess(result.getData());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        callback.onError(ex);
                    }
                });
    }
}
