/*
 * Acts as an invisible pass-through activity for the exercise route: it fetches the exercise
 * detail and forwards to one of three pages based on the exercise status, then closes itself. A
 * loading dialog is shown before the request is sent. The request runs on the io scheduler and its
 * callbacks run on the main thread. A response code other than 1 and a failed request both end in
 * a toast and finish().
 */
package com.vallenix.android.module.interview_qa.student;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiObserver;
import unnamed.AppResIds;
import unnamed.InterviewQaApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.ToastUtils;

/**
 * kePrefix and exerciseId are filled from the route path, and tiCourseSetPrefix from the query.
 */
@Route("/{kePrefix}/mnms/student/exercise/{exerciseId}")
public class ExerciseRouter extends BaseActivity {

    @PathVariable
    String kePrefix;
    @PathVariable
    long exerciseId;
    /**
     * Defaults to an empty string, so when the query lacks it the forwarded paths end in
     * "tiCourseSetPrefix=" with no value.
     */
    @RequestParam
    String tiCourseSetPrefix = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDialogManager().showLoading(getActivity(), "");
        // The service base comes from kePrefix. Callbacks are moved to the main thread because
        // they open an activity and show a toast.
        RetrofitManager
                .getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .getExerciseDetail(exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<InterviewQAExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<InterviewQAExerciseDetail> rsp) {
                        // Any code other than 1 is routed into onApiError with a null exception,
                        // so it gets the same toast-and-finish handling as a network failure.
                        if (rsp.getCode() != 1) {
                            onApiError(null);
                            return;
                        }
                        InterviewQAExerciseDetail detail = rsp.getData();
                        // statuses 3..7 go to the correction page, 2 to the upload page, the rest to the description
                        String path;
                        // For example, status 5 gives
                        // "/{kePrefix}/interview/qa/student/correction?exerciseId=...". The
                        // correction route carries exerciseId as a query parameter, while the
                        // other two routes carry it in the path.
                        if (3 == detail.getStatus()
                                || 4 == detail.getStatus()
                                || 5 == detail.getStatus()
                                || 6 == detail.getStatus()
                                || 7 == detail.getStatus()) {
                            path = String.format("/%s/interview/qa/student/correction?exerciseId=%s&tiCourseSetPrefix=%s",
                                    kePrefix, exerciseId, tiCourseSetPrefix);
                        } else {
                            // Status 2 goes to the upload page, which AnswerUploadActivity serves.
                            // Every other status outside 3..7, such as 0, 1 or 8, goes to the
                            // description page.
                            if (2 == detail.getStatus()) {
                                path = String.format("/%s/mnms/student/exercise/%s/upload?tiCourseSetPrefix=%s",
                                        kePrefix, exerciseId, tiCourseSetPrefix);
                            } else {
                                path = String.format("/%s/mnms/student/exercise/%s/desc?tiCourseSetPrefix=%s",
                                        kePrefix, exerciseId, tiCourseSetPrefix);
                            }
                        }
                        Router.getInstance().open(getActivity(), path);
                        // Finishing right after opening keeps this routing activity off the back
                        // stack.
                        finish();
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        ToastUtils.show("网络错误");
                        finish();
                    }
                });
    }

    @Override
    public int getWindowBgResId() {
        // A transparent window keeps this short-lived activity from showing anything behind the
        // loading dialog.
        return AppResIds.color.transparent;
    }

    @Override
    public int getLayoutId() {
        // No layout resource is supplied; the activity only routes.
        return 0;
    }
}
