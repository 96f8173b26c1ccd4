/*
 * Shows the description of one interview exercise and then sends the student on to its answer
 * screen. onCreate wires the start button, fetches the exercise detail on an IO thread and fills
 * the description on the main thread. A response whose code is not 1 goes to the observer's
 * API-error path, and a load error shows a toast and closes the screen. Tapping start checks for
 * mobile data and, if it is in use, asks for confirmation through the non-Wi-Fi dialog. It then
 * opens the answer route built from kePrefix, exerciseId and tiCourseSetPrefix.
 */
package com.vallenix.android.module.interview_qa.student.exercise_description;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ToastHelper;
import unnamed.AppResIds;
import unnamed.InterviewQaApi;
import unnamed.NonWifiDialogHelper;
import unnamed.RetrofitManager;
import unnamed.ApiObserver;
import unnamed.Router;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/desc")
public class ExerciseDescActivity extends BaseActivity {

    @PathVariable
    long exerciseId;
    @PathVariable
    String kePrefix;
    /**
     * Defaults to empty so that, when the router leaves it unset, the answer URL carries an empty
     * value instead of the text "null" that String.format would write.
     */
    @RequestParam
    String tiCourseSetPrefix = "";

    @BindView
    TextView descView;
    @BindView
    View startView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startView.setOnClickListener(this::onStartClicked);

        // The API service is picked by a prefix derived from kePrefix. The request runs on the IO
        // scheduler and results arrive on the main thread, because both callbacks touch views or
        // finish the activity.
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .getExerciseDetail(exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<InterviewQAExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<InterviewQAExerciseDetail> rsp) {
                        int code = rsp.getCode();
                        // Only code 1 counts as success. Any other code is handed to the
                        // observer's API-error handling with no exception, and the description is
                        // not filled.
                        if (code != 1) {
                            onApiError((ApiException) null);
                            return;
                        }
                        InterviewQAExerciseDetail exerciseDetail = rsp.getData();

                        descView.setText(exerciseDetail.getInterviewQuiz().getDesc());
                        startView.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows a toast and finishes the activity, returning the
                        // student to the previous screen rather than leaving an empty one.
                        super.onError(e);
                        ToastHelper.show(AppResIds.string.load_data_fail);
                        finish();
                    }
                });
    }

    private void onStartClicked(View view){
        // On mobile data the answer screen opens only from the positive button of the non-Wi-Fi
        // dialog; on any other connection it opens at once.
        if (NetworkUtils.isMobileData()) {
            NonWifiDialogHelper
                    .createNonWifiDialog(this, getDialogManager(), new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            openAnswer();
                        }
                    }).show();
        } else {
            openAnswer();
        }
    }

    @Override
    public int getLayoutId() {
        return AppResIds.layout.interview_qa_student_exercise_desc_activity;
    }

    private void openAnswer(){
        // Example: kePrefix "abc", exerciseId 42 and the default prefix give
        // "/abc/mnms/student/exercise/42/answer?onlyWifi=false&tiCourseSetPrefix=". Finishing
        // afterwards removes this description screen from the back stack.
        Router.getInstance().openUrl(getActivity(), String.format("/%s/mnms/student/exercise/%s/answer?onlyWifi=false&tiCourseSetPrefix=%s", kePrefix, exerciseId, tiCourseSetPrefix));
        finish();
    }
}
