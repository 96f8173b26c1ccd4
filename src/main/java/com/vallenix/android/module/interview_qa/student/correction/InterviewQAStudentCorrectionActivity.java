/*
 * Hosts a student's view of an interview-answer exercise by filling in the base correction
 * activity: one correction fragment per question page, the title, and the request that loads the
 * exercise detail. Once the base class reports the loaded detail, the right button of the title
 * bar is set up from the detail's two comment flags and opens the evaluate page. A successful
 * result from that page switches the button to its already-commented state. Back presses go to the
 * current page's fragment first, and the exercise's uploads are cleared when the activity is
 * destroyed.
 */
package com.vallenix.android.module.interview_qa.student.correction;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseActivity;
import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseFragment;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiClient;
import unnamed.EmptyUtils;
import unnamed.InterviewQaApi;
import unnamed.R;
import unnamed.RouteRequest;
import io.reactivex.Observable;
import unnamed.Router;
import unnamed.UploadManager;

@Route("/{kePrefix}/interview/qa/student/correction")
public class InterviewQAStudentCorrectionActivity extends InterviewQACorrectionBaseActivity {
    /**
     * Taken from the route's query parameter and passed on to every question fragment this
     * activity creates.
     */
    @RequestParam
    String tiCourseSetPrefix;
    @PathVariable
    String kePrefix;

    @Override
    public void onExerciseLoaded(InterviewQAExerciseDetail data) {
        super.onExerciseLoaded(data);
        // Super runs first so the base setup from the detail is done before the title bar is
        // configured from the detail's flags.
        updateTitleBar(data.isCanUserComment(), data.isHasUserComment());
    }

    @Override
    public InterviewQACorrectionBaseFragment createQuestionFragment(InterviewQAExerciseDetail data, int index) {
        return InterviewQAStudentCorrectionFragment.newInstance(kePrefix, tiCourseSetPrefix, data, index);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.interview_qa_simulate);
    }

    @Override
    public Observable<BaseRsp<InterviewQAExerciseDetail>> fetchExerciseDetail() {
        // The API prefix is built from the route's kePrefix, and exerciseId is the exercise id
        // held by the base class.
        return ApiClient.getInstance().getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class).getExerciseDetail(exerciseId);
    }

    /**
     * The button looks active when either flag is set. With both flags false it is greyed and its
     * click handler returns without opening anything. The flags are captured by the listener, so
     * the button only changes when this method is called again, as onActivityResult does.
     */
    private void updateTitleBar(boolean canComment, boolean hasComment) {
        titleBar.setRightText(hasComment ? "已评价" : "评价");
        titleBar.setRightTextColor(canComment || hasComment ? R.color.fb_blue : R.color.interview_qa_time_gray);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                if (!canComment && !hasComment) {
                    return;
                }
                Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/evaluate",
                                kePrefix))
                        .setType(100)
                        .addParam("exerciseId", exerciseId)
                        .addParam("hasUserComment", hasComment)
                        .build());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to requestCode 100, the number given to setType when opening the evaluate
        // page, and only with RESULT_OK. The button then shows its already-commented state.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            updateTitleBar(false, true);
        }
    }

    public interface BackPressHandler {
        boolean handleBackPress();
    }

    @Override
    public void onBackPressed() {
        if (EmptyUtils.isEmpty(getSupportFragmentManager().getFragments())) {
            super.onBackPressed();
        } else {
            Fragment fragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            // A page fragment that implements BackPressHandler and returns true consumes the
            // press. Any other fragment, or a false return, falls through to the default back
            // behaviour.
            BackPressHandler handler = fragment instanceof BackPressHandler ? (BackPressHandler) fragment : null;
            if (handler == null || !handler.handleBackPress()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears this exercise's uploads in UploadManager before the base teardown runs.
        UploadManager.getInstance().clearExerciseUploads(exerciseId);
        super.onDestroy();
    }
}
