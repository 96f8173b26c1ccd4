/*
 * Fetches the user's consumable-benefit limits and keeps a local copy of them. A response with
 * code 1 replaces the cached limit and is emitted to LiveData observers. The interview remark
 * count can then be read or lowered locally without another request.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.mnms.student.MnmsExerciseLimit;
import com.vallenix.android.retrofit.data.BaseRsp;

public class ExerciseLimitViewModel extends BaseViewModel {

    private LiveSubject<MnmsExerciseLimit> exerciseLimitLiveData = new LiveSubject<>();

    private MnmsExerciseLimit exerciseLimit;

    public LiveData<MnmsExerciseLimit> getExerciseLimitLiveData() {
        return exerciseLimitLiveData;
    }

    public MnmsExerciseLimit getExerciseLimit() {
        return exerciseLimit;
    }

    public int getInterviewRemarkCount() {
        if (exerciseLimit == null) {
            return 0;
        }

        return exerciseLimit.interviewRemarkCount;
    }

    /**
     * Local bookkeeping only; the count stops at 0, so 0 stays 0 after a decrement.
     */
    public void decrementInterviewRemarkCount() {
        if (exerciseLimit == null) {
            return;
        }
        exerciseLimit.interviewRemarkCount--;
        if (exerciseLimit.interviewRemarkCount < 0) {
            exerciseLimit.interviewRemarkCount = 0;
        }
    }

    public void fetchExerciseLimit() {
        // Subscribes and observes on the io scheduler, so emit runs off the main thread; errors
        // are swallowed and leave the old value in place.
        RetrofitManager.getInstance()
                .getService(InterviewRemarkApi.getApiPrefix(), InterviewRemarkApi.class)
                .getMyBenefit()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> onExerciseLimitLoaded(rsp), throwable -> { });
    }

    private void onExerciseLimitLoaded(BaseRsp<MnmsExerciseLimit> rsp) throws Exception {
        // Any code other than 1 leaves both the cache and the LiveData untouched.
        if (rsp.getCode() != 1) {
            return;
        }

        exerciseLimit = rsp.getData();
        exerciseLimitLiveData.emit(exerciseLimit);
    }
}
