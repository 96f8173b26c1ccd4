/*
 * Loads a correction detail for one exercise, builds one question fragment per user question, and
 * sets the title bar from the exercise status. Fragments report each question's corrected state
 * back through onCorrectionStatusChanged. That state lives in questionChecked, and questionIds is
 * filled in onExerciseLoaded. The right title-bar button is enabled only when every loaded id is
 * marked corrected. Clicking it publishes the correction, and a true response closes the screen
 * with RESULT_OK.
 */
package com.vallenix.android.module.interview_qa.teacher.correction;

import io.reactivex.Observable;
import android.app.Activity;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseActivity;
import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseFragment;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.module.interview_qa.data.InterviewQAUserQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiObserver;
import unnamed.AppResIds;
import unnamed.ExerciseCorrectionApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.RetrofitManager;
import unnamed.ToastUtils;

@Route(value = { "/interview/qa/teacher/correction" })
public class InterviewQATeacherCorrectionActivity extends InterviewQACorrectionBaseActivity implements
        InterviewQATeacherCorrectionFragment.CorrectionStatusListener {

    // Latest corrected flag per question id as reported by fragments; an id never reported is
    // absent and counts as not corrected.
    private HashMap<Integer, Boolean> questionChecked = new HashMap<Integer, Boolean>();
    // Ids of every loaded question; the submit check walks this list, so map entries for other ids
    // have no effect.
    private List<Integer> questionIds = new ArrayList<Integer>();

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public InterviewQACorrectionBaseFragment createQuestionFragment(InterviewQAExerciseDetail pqExerciseDetail, int index) {
        // The last-question flag is true when index is at or past size minus one; with 3
        // questions, index 2 gives true and index 1 gives false.
        return InterviewQATeacherCorrectionFragment.newInstance(
                pqExerciseDetail.getStatus(),
                exerciseId,
                pqExerciseDetail.getInnerScore(),
                index >= pqExerciseDetail.getUserInterviewQuestions().size() - 1,
                pqExerciseDetail.getQATeacher(),
                pqExerciseDetail.getUserInterviewQuestions().get(index)
        );
    }

    @Override
    public void showExerciseDetail(InterviewQAExerciseDetail pkExerciseDetail) {
        super.showExerciseDetail(pkExerciseDetail);
        setTitleByStatus(pkExerciseDetail.getStatus());
    }

    @Override
    public void onExerciseLoaded(InterviewQAExerciseDetail pqExerciseDetail) {
        // Ids are appended without clearing, so a repeated load lists ids twice; a repeated id
        // only repeats the same check.
        for (InterviewQAUserQuestion question : pqExerciseDetail.getUserInterviewQuestions()) {
            questionIds.add(question.getQuestionId());
        }

        setSubmitTitle(pqExerciseDetail.getStatus());
        // The button starts disabled until the fragments report every question corrected.
        updateRightButton(false);
    }

    private void setTitleByStatus(int status) {
        // Only status 4 selects the view-correction title; any other status shows the
        // to-be-corrected title.
        int titleResId = (status == 4 ? AppResIds.string.interview_qa_view_correction
                : AppResIds.string.interview_qa_homework_to_be_correct);
        titleBar.setTitleRes(titleResId);
    }

    private void setSubmitTitle(int status) {
        // The right text is set only for status 3; other statuses leave the title bar's right text
        // unchanged.
        if (status != 3) {
            return;
        }
        titleBar.setRightText("\u63d0\u4ea4\u6279\u6539");
    }

    private void updateRightButton(boolean enabled) {
        titleBar.setRightEnabled(enabled);
        titleBar.setRightTextColor(enabled ? AppResIds.color.fb_blue : AppResIds.color.fb_gray);

        // The click listener is attached only when enabling; disabling changes only the enabled
        // state and the text color.
        if (enabled) {
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                @Override
                public void onRightClick() {
                    // Despite the method name, this sends the publish-correction request.
                    requestExerciseDetail();
                }
            });
        }
    }

    private void requestExerciseDetail() {
        // The loading dialog shown here is dismissed in onFinish.
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        RetrofitManager.getInstance().getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                .publishCorrection(exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> boolRsp) {
                        String tips = getResources().getString(
                                boolRsp.getData().booleanValue() ? AppResIds.string.save_succ : AppResIds.string.save_fail);
                        ToastUtils.toast(tips);
                        // Only a true result ends the activity; false shows the failure toast and
                        // keeps the screen open so the user can submit again.
                        if (boolRsp.getData().booleanValue()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        ToastUtils.toast(getResources().getString(AppResIds.string.save_fail));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    @Override
    public Observable<BaseRsp<InterviewQAExerciseDetail>> fetchExerciseDetail() {
        // Returns the request for exerciseId with no schedulers applied.
        return RetrofitManager.getInstance().getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                .getCorrectionDetail(exerciseId);
    }

    @Override
    public void onCorrectionStatusChanged(int questionId, boolean corrected) {
        // 有一个没有做完就不能提交
        questionChecked.put(questionId, corrected);
        // For example, with ids [5, 7], a report of (5, true) still disables the button because 7
        // is missing; (7, true) then enables it; a later (5, false) disables it again. If
        // questionIds is empty, the loop never runs and the button is enabled.
        for (Integer id : questionIds) {
            if (!questionChecked.containsKey(id) || !questionChecked.get(id)) {
                updateRightButton(false);
                return;
            }
        }
        updateRightButton(true);
    }
}
