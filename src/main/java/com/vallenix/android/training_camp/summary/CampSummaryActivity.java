/*
 * Shows a training-camp summary as a list of steps and sends each step tap to the matching
 * exercise, report, video or article screen. The route fills coursePrefix, productId and
 * exerciseId from the path and courseId from the query. onCreate builds a CampReportViewModel from
 * these values, shows a progress dialog, observes the view model's state and starts loadSummary.
 * Each state passes through onSummaryResult into renderSummary, which sets the title, creates the
 * adapter once, feeds it the summary and its callbacks, and scrolls to any pending step. Screens
 * opened for a result report back through onActivityResult, which tells the view model which step
 * to advance or reload.
 */
package com.vallenix.android.training_camp.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.VallenixShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.summary.note.CampNote;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.CampReportAdapter;
import unnamed.CampReportViewModel;
import unnamed.CampRouter;
import unnamed.CollectionUtils;
import unnamed.R;
import unnamed.Result;
import androidx.recyclerview.widget.LinearSmoothScroller;
import unnamed.Statistics2;
import unnamed.ToastUtils;

@Route("/{coursePrefix}/trainingCamp/summary/{productId}/{exerciseId}")
public class CampSummaryActivity extends BaseActivity {
    /**
     * Assigned in onCreate, and onActivityResult and finish check it for null before using it.
     */
    private CampReportViewModel viewModel;

    @PathVariable
    private String coursePrefix;
    /**
     * Taken from the query string, unlike the other three route values, which come from the path.
     */
    @RequestParam
    private int courseId;
    @PathVariable
    private int productId;
    @PathVariable
    private long exerciseId;


    /**
     * Package-private so that CampSummaryActivity_ViewBinding can assign it from the view with id
     * recyclerview.
     */
    @BindView
    RecyclerView recyclerView;
    @BindView
    TitleBar titleBar;


    @Override
    public int getLayoutId() {
        return R.layout.camp_exercise_summary_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With item animations off, rows refreshed by repeated setData calls change in place.
        recyclerView.setItemAnimator(null);

        viewModel = new CampReportViewModel(coursePrefix, courseId, productId, exerciseId);
        // The dialog stays up until onSummaryResult receives a success, a failure or a null
        // result.
        dialogManager.showProgress(this, getString(R.string.progress_loading));
        // The observer is tied to this activity's lifecycle and is registered before loadSummary,
        // so it is in place when the load posts its states.
        viewModel.getState().observe(this, this::onSummaryResult);
        viewModel.loadSummary();
    }

    private void onSummaryResult(Result result) {
        // Any other state, such as one still loading, leaves the dialog showing. renderSummary is
        // called in every case and ignores those states itself.
        if(result == null || result.isSuccess() || result.isFailure()) {
            dialogManager.dismissProgress();
        }
        renderSummary(result);
    }

    @Override
    public void onPause() {
        // The adapter stays null until the first successful render, so nothing is paused if
        // nothing has been shown yet.
        CampReportAdapter adapter = (CampReportAdapter) recyclerView.getAdapter();
        if(adapter != null) {
            adapter.pauseHeader();
            adapter.pauseVideo();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video if the shared player manager holds a full-screen
        // view, and closes the activity only when it does not.
        FbVideoPlayerView video = FbVideoPlayerView.PlayerManager.getInstance().getFullScreenView();
        if (video != null && video.isFullScreen()) {
            video.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Adapter holders are released before the shared player manager is cleared, and both
        // happen before the base class tears down.
        CampReportAdapter adapter = (CampReportAdapter) recyclerView.getAdapter();
        if(adapter != null){
            adapter.releaseHolders();
        }
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        super.onDestroy();
    }

    /**
     * A null or failed result shows a network error and closes the screen. Any other non-success
     * state returns without drawing, and so does a success whose summary is null.
     */
    private void renderSummary(Result result) {
        if(result == null || result.isFailure()){
            ToastUtils.show(R.string.network_error);
            finish();
            return;
        }
        if(!result.isSuccess()){
            return;
        }

        CampSummary campSummary = (CampSummary) result.getData();
        if(campSummary == null)  return;
        titleBar.setTitle(campSummary.getName());
        // Each render replaces the listener with one bound to the newest summary, so the right
        // button always shares the latest data.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                shareSummary(campSummary);
            }
        });
        CampReportAdapter adapter = (CampReportAdapter) recyclerView.getAdapter();

        // The adapter is created once with productId and reused on later results, and only its
        // data is replaced.
        if(adapter == null){
            adapter = new CampReportAdapter(productId);
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(
                campSummary,
                step -> this.onStepClick(campSummary, step),
                this::shareSummary
        );

        scrollToPendingStep(recyclerView, campSummary);
    }

    /**
     * Returns true to the adapter's callback after the tap has been dispatched.
     */
    private Boolean onStepClick(CampSummary campSummary, CampReportStep step) {
        handleStepAction(viewModel, campSummary, step);
        return true;
    }

    /**
     * Scrolls only when the summary has steps and the pending index lies from 1 to size − 1. With
     * 5 steps, for example, index 3 scrolls, while 0 or 5 does nothing.
     */
    private void scrollToPendingStep(RecyclerView recyclerView, CampSummary campSummary) {
        if(!CollectionUtils.isNotEmpty(campSummary.getSteps()) ||
                (campSummary.getStepPendingToOpen() <= 0 || campSummary.getStepPendingToOpen() >= campSummary.getSteps().size())){
            return;
        }
        CampReportStep pendingStep = campSummary.getSteps().get(campSummary.getStepPendingToOpen());
        if(pendingStep == null || recyclerView.getLayoutManager() == null){
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CampSummaryActivity.this) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is about 0.21 ms, so a 1,000-pixel
                // scroll takes roughly 208 ms.
                return 100F / displayMetrics.densityDpi;
            }
        };
        // The list has one row before the steps, hence the offset.
        smoothScroller.setTargetPosition(pendingStep.getStepIndex() + 1);
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1994, 1995 and 1997 are the ones handleStepAction passes for unfinished warm-up,
        // extend and report exercises. Each advances its step only on RESULT_OK.
        switch (requestCode) {
            // Unlike the other cases, this one calls openNewsStep whatever the result code is.
            case 1992: {
                if(viewModel != null){
                    viewModel.openNewsStep();
                }
                break;
            }
            case 1993: {
                if(viewModel != null && resultCode == Activity.RESULT_OK){
                    // A returned note is saved. A RESULT_OK with no note in the extras reloads the
                    // whole summary instead.
                    CampNote note = (CampNote) data.getSerializableExtra(CampNote.class.getName());
                    if(note == null){
                        viewModel.loadSummary();
                    }else{
                        viewModel.saveStudyNote(note);
                    }
                }
                break;
            }
            case 1995: {
                if(viewModel != null && resultCode == Activity.RESULT_OK){
                    viewModel.finishExtendStep();
                }
                break;
            }
            case 1994: {
                if(viewModel != null && resultCode == Activity.RESULT_OK){
                    viewModel.finishWarmUpStep();
                }
                break;
            }
            case 1997:{
                if(viewModel != null && resultCode == Activity.RESULT_OK){
                    viewModel.openReportStep();
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Opens the screen that matches the step type, then records the step as opened through the
     * view model for every type except news. Unknown types reach only that record call. A finished
     * exercise opens its report, while an unfinished one opens the exercise for a result so that
     * onActivityResult can advance the step.
     */
    private void handleStepAction(CampReportViewModel viewModel, CampSummary summary,
                                  CampReportStep reportStep) {
        switch (reportStep.getType()) {
            case "warm":
            {
                CampReportStep.WarmUpExerciseStepItem stepItem = (CampReportStep.WarmUpExerciseStepItem) reportStep.getItem();
                if (stepItem.isExerciseFinished()) {
                    openExercise(stepItem.getExerciseId());
                } else {
                    openExerciseForResult(stepItem.getExerciseId(), 1994);
                }
                break;
            }
            case "extend":
            {
                CampReportStep.ExtendExerciseStepItem stepItem = (CampReportStep.ExtendExerciseStepItem) reportStep.getItem();
                if (stepItem.isExerciseFinished()) {
                    openExercise(stepItem.getExerciseId());
                } else {
                    openExerciseForResult(stepItem.getExerciseId(), 1995);
                }
                break;
            }
            case "video": {
                CampReportStep.VideoStepItem stepItem = (CampReportStep.VideoStepItem) reportStep.getItem();
                // Only media type 0 opens a lecture video. Other media types open nothing here but
                // are still recorded as opened below.
                if (stepItem.getMediaType() == 0) {
                    CampRouter.openLectureVideo(this, stepItem.getPrefix(), stepItem.getEpisodeId());
                }
                break;
            }
            case "news": {
                CampReportStep.FeedStepItem stepItem = (CampReportStep.FeedStepItem) reportStep.getItem();
                CampRouter.openArticle(this, stepItem.getFeedSummary());
                break;
            }
            // Uses the summary's own exercise id and finished flag rather than a step item.
            case "report": {
                if(summary.isExerciseFinished()){
                    openExercise(summary.getExerciseId());
                }else{
                    openExerciseForResult(summary.getExerciseId(), 1997);
                }
                break;
            }
            default:
                break;
        }
        if(!TextUtils.equals(reportStep.getType(), "news")) {
            viewModel.openStep(summary, reportStep);
        }
    }

    /**
     * The "shenlun" prefix goes to the mixed report with productId and the dialog manager. Any
     * other prefix goes to the standard report with coursePrefix and courseId.
     */
    private void openExercise(long exerciseId) {
        if(TextUtils.equals("shenlun", coursePrefix)) {
            CampRouter.openMixReport(this, productId, exerciseId, dialogManager);
        }else{
            CampRouter.openReport(this, coursePrefix, courseId, exerciseId);
        }
    }

    /**
     * Splits on the prefix the same way as openExercise and forwards requestCode so the result
     * comes back to onActivityResult.
     */
    private void openExerciseForResult(long exerciseId, int requestCode) {
        if(TextUtils.equals("shenlun", coursePrefix)) {
            CampRouter.openMixExercise(this, productId, exerciseId, dialogManager, requestCode);
        }else {
            CampRouter.openExercise(this, coursePrefix, courseId, exerciseId, requestCode);
        }
    }

    /**
     * Puts the summary's share URL and name into a ShareInfo, opens the share dialog with it and
     * logs a statistics event. It returns true so it can also serve as the adapter's share
     * callback.
     */
    private boolean shareSummary(CampSummary summary) {
        String shareText = summary.getShareUrl();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(shareText);
        shareInfo.setTitle(summary.getName());
        shareInfo.setDescription(summary.getName());
        Bundle args = new Bundle();
        args.putSerializable(ShareInfo.class.getName(), shareInfo);
        mContextDelegate.showDialog(VallenixShareFragment.class, args);
        Statistics2.logEventWithId(10013207);
        return true;
    }

    @Override
    public void finish() {
        // Reads the latest state directly. RESULT_OK is set only when that state holds a summary
        // with steps and the opened index has reached the last step, for example index 4 of 5
        // steps. Otherwise the activity closes with no result set.
        if(viewModel != null && viewModel.getState().getValue() != null
                && viewModel.getState().getValue().getData() instanceof CampSummary) {
            CampSummary data = (CampSummary) viewModel.getState().getValue().getData();
            if (CollectionUtils.isNotEmpty(data.getSteps()) &&
                    viewModel.getOpenedStepIndex() >= data.getSteps().size() - 1) {
                setResult(Activity.RESULT_OK);
            }
        }
        super.finish();
    }

}
