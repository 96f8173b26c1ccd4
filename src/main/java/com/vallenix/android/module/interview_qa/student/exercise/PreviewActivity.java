/*
 * Plays back the first recorded answer of a student exercise and lets the student submit it,
 * re-record it or give it up. The path-variable and request-param fields carry the route's values,
 * and an empty submitParts list closes the screen at once. Submitting first asks the server for
 * the exercise privilege and then ends each recorded question in order. Only when all of these
 * succeed are the files queued for upload and the upload screen opened. Back and re-record both
 * confirm through a dialog before leaving, and the video view is released when the activity is
 * destroyed.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.videoplayer.FbVideoView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppRuntime;
import unnamed.CollectionUtils;
import unnamed.InterviewQaApi;
import unnamed.NetworkCalls;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UploadManager;
import unnamed.VideoPlayerListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.schedulers.Schedulers;

/**
 * The course prefix and the exercise id come from this path; the remark session in SubmitSession
 * builds this path and adds tiPrefix, submitParts and exerciseMode as params.
 */
@Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/preview")
public class PreviewActivity extends BaseActivity {

    @PathVariable
    private long exerciseId;
    @BindView
    FbVideoView bgVideoView;
    @PathVariable
    private String kePrefix;
    @RequestParam
    private String tiPrefix;
    @RequestParam
    private int exerciseMode = 2;
    @RequestParam
    private List<SubmitSession.SubmitPart> submitParts;

    /**
     * Flips the action group between visible and gone, so repeated taps on the content area show
     * and hide the controls.
     */
    private static void toggleActions(View actionView, View contentView) {
        actionView.setVisibility(actionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private static void hideActions(View actionView) {
        actionView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without parts there is nothing to preview or submit, so all listener setup is skipped
        // and the else branch finishes the screen.
        if (!CollectionUtils.isEmpty(submitParts)) {
            findViewById(R.id.back).setOnClickListener(this::onBackClick);
            findViewById(R.id.re_exercise).setOnClickListener(this::onReExerciseClick);
            TextView submitView = findViewById(R.id.submit);
            submitView.setOnClickListener(this::onSubmitClick);
            submitView.setText(exerciseMode == 1 ? R.string.interview_qa_apply_remark : R.string.interview_qa_save_sure);

            final SeekBar seekBar = findViewById(R.id.seekbar);
            final TextView timeProgress = findViewById(R.id.time_progress);
            final TextView timeLeft = findViewById(R.id.time_left);
            // Only the first part is played, even when several were recorded.
            bgVideoView.setVideoPath(submitParts.get(0).getFilePath());
            bgVideoView.play();
            final View actionGroup = findViewById(R.id.actions_group);
            findViewById(R.id.content_container).setOnClickListener(v -> toggleActions(actionGroup, v));
            // Hide the controls shortly after playback starts
            bgVideoView.postDelayed(() -> hideActions(actionGroup), 3000);
            bgVideoView.setMediaListener(new VideoPlayerListener() {
                @Override
                public void onProgressUpdate(int duration, int currPosition) {
                    super.onProgressUpdate(duration, currPosition);
                    timeProgress.setText(TimeUtils.formatHourMinute((int) TimeUnit.MILLISECONDS.toSeconds(currPosition)));
                    // The remaining time is clamped at zero seconds so the label never formats a
                    // negative count; for example, duration 65000 ms and position 20000 ms give 45
                    // seconds left.
                    timeLeft.setText("-" + TimeUtils.formatHourMinute((int) Math.max(0L, TimeUnit.MILLISECONDS.toSeconds(duration - currPosition))));
                    // Progress is a percentage of the duration: 15000 ms into a 60000 ms clip
                    // gives 15000*100/60000 = 25. Multiplying before dividing keeps the integer
                    // result from truncating to 0.
                    seekBar.setProgress(currPosition * 100 / duration);
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Holds whether a touch changed the progress since the last release, so releasing
                // the bar seeks only after a user drag.
                private boolean fromUser = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        this.fromUser = true;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking waits until the touch is released, so the video does not jump on
                    // every drag step. Progress is mapped back to milliseconds using the bar's
                    // max: progress 50 of max 100 on an 80000 ms video seeks to 40000.
                    if (fromUser) {
                        int progress = seekBar.getProgress();
                        int max = seekBar.getMax();
                        int seekTo = bgVideoView.getDuration() * progress / max;
                        bgVideoView.seekTo(seekTo);
                        fromUser = false;
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void onBackClick(View v) {
        showGiveUpDialog();
    }

    private void onReExerciseClick(View v) {
        showRerecordDialog();
    }

    /**
     * Submits the whole list held by the activity, not just the part being previewed.
     */
    private void onSubmitClick(View v) {
        submitExercise(submitParts);
    }

    @Override
    public int getLayoutId() {
        return R.layout.interview_qa_preview_activity;
    }

    /**
     * Runs the privilege request and the per-question end calls on the io scheduler and handles
     * the Boolean result on the main thread. The progress dialog stays up until either onNext or
     * onError arrives.
     */
    private void submitExercise(List<SubmitSession.SubmitPart> submitParts) {
        if (CollectionUtils.isEmpty(submitParts)) {
            return;
        }
        dialogManager.showProgress(this, getString(R.string.submitting));
        RetrofitManager.getInstance().getService(InterviewQaApi.getApiPrefix(), InterviewQaApi.class)
                .applyExercisePrivilege(exerciseId)
                .flatMap(baseRsp -> {
                    // Once the privilege is granted, end every recorded question
                    if (baseRsp.isSuccess() && baseRsp.getData()) {
                        // Sent as soon as the privilege is granted and before any question is
                        // ended, so it goes out even if a later end call fails.
                        AppRuntime.getInstance().sendBroadcastAction("mnms.exercise.count.decrease");
                        final InterviewQaApi api = RetrofitManager.getInstance().getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class);
                        // Ends the questions one at a time with blocking calls inside the async
                        // wrapper and stops at the first unsuccessful response. For example, with
                        // three parts and a failing second call, the third is never sent and the
                        // stream emits false.
                        return NetworkCalls.requestAsync(() -> {
                            for (SubmitSession.SubmitPart part : submitParts) {
                                BaseRsp rsp = api.endAnswerQuestion(part.getExerciseId(),
                                        part.getQuestionId(),
                                        part.getAnswerTime(),
                                        part.getCurrTime()).blockingSingle();
                                if (!rsp.isSuccess()) {
                                    return false;
                                }
                            }
                            return true;
                        });
                    } else {
                        return Observable.just(false);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        // This broadcast goes out for every emitted result, success or failure,
                        // before the result is checked.
                        LocalBroadcastManager.getInstance(PreviewActivity.this).sendBroadcast(new Intent("sync.member.status"));
                        if (!Boolean.TRUE.equals(aBoolean)) {
                            dialogManager.dismissProgress();
                            ToastUtils.show("提交失败，请重试");
                            return;
                        }
                        // Files are queued for upload only after the server accepted every end
                        // call, using each part's own prefix, ids, index and Wi-Fi setting.
                        for (SubmitSession.SubmitPart part : submitParts) {
                            UploadManager.getInstance().saveUpload(part.getKePrefix(), part.getExerciseId(), part.getQuestionId(), part.getIndex(), part.getFilePath(), part.isOnlyWifi());
                        }
                        dialogManager.dismissProgress();
                        // The upload route reuses this exercise's prefixes; finishing afterwards
                        // keeps this preview off the back stack.
                        Router.getInstance().open(getActivity(),
                                String.format("/%s/mnms/student/exercise/%s/upload?tiCourseSetPrefix=%s",
                                        kePrefix, exerciseId, tiPrefix));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed and the activity stays open, so the user can
                        // retry with the same parts.
                        dialogManager.dismissProgress();
                        ToastUtils.show("提交失败，请重试");
                    }
                });
    }

    /**
     * Confirming only finishes the activity; this screen submits nothing and queues no upload on
     * this path.
     */
    private void showGiveUpDialog() {
        new AlertDialog.AlertDialogBuilder(this)
                .setManager(dialogManager)
                .setMessage("放弃提交，本次录制将不会保存。")
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    private void showRerecordDialog() {
        new AlertDialog.AlertDialogBuilder(this)
                .setManager(dialogManager)
                .setMessage("放弃提交，重新录制？")
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the answer route with onlyWifi fixed to false and then closes this
                        // preview, leaving its recorded parts unsubmitted.
                        Router.getInstance().open(getActivity(),
                                String.format("/%s/mnms/student/exercise/%s/answer?onlyWifi=false&tiCourseSetPrefix=%s",
                                        kePrefix, exerciseId, tiPrefix));
                        finish();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onDestroy() {
        // Releases the player whenever the view is present, including after the early finish for
        // an empty parts list.
        if (bgVideoView != null) {
            bgVideoView.release();
        }
        super.onDestroy();
    }
}
