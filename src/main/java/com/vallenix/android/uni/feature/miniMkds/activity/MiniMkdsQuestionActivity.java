/*
 * Timed question screen for a mini mock exam, built on the shared question activity through its
 * hooks. ensureExercise re-checks the exam status synchronously and only continues for 555 or 444;
 * otherwise it toasts and finishes. On a page change, the remaining time is computed from the
 * exercise's creation time, sheet limit and current time. The screen then either submits at once
 * or restarts a one-second countdown that submits on finish. Boolean flags keep the first-timer
 * setup, the five-minute tip and the report navigation to a single run each.
 */
package com.vallenix.android.uni.feature.miniMkds.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.feature.miniMkds.data.MiniMkdsInfo;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.live.puzzle.R;

import unnamed.DateUtils2;
import unnamed.DensityUtil;
import unnamed.ExerciseReportManager;
import unnamed.MiniMkdsInfoApi;
import unnamed.MiniMkdsNavigator;
import unnamed.QuestionDataCache;
import unnamed.StatLogger3;

public class MiniMkdsQuestionActivity extends QuestionActivity {
    /**
     * Whole seconds left, set in onPageChanged and used to size the countdown.
     */
    private long remainingSeconds;
    private CountDownTimer countDownTimer;
    private boolean timerStarted = false;
    /**
     * Becomes true only once a non-negative remaining time is computed; isExitPending reports it.
     */
    private boolean sheetLoaded = false;
    private boolean tipShown = false;
    /**
     * Set after the report opens, so later conflict or load callbacks do nothing.
     */
    private boolean submitted = false;

    @Override
    public void ensureExercise() throws ApiException, RequestAbortedException {
        MiniMkdsInfoApi miniMkdsInfoApi = new MiniMkdsInfoApi();
        // This is a blocking call, and its API exceptions propagate out of ensureExercise to the
        // caller.
        MiniMkdsInfo miniMkdsInfo = (MiniMkdsInfo) miniMkdsInfoApi.syncCall(getActivity());
        if (miniMkdsInfo.getStatus() == 555 || miniMkdsInfo.getStatus() == 444) {
            super.ensureExercise();
        } else {
            showIllegalCall();
        }
    }

    private void showIllegalCall() {
        DensityUtil.showToast(getString(R.string.illegal_call));
        finish();
    }

    @Override
    public void onPageChanged() {
        if (exercise == null) {
            showIllegalCall();
            return;
        }
        long createdTime = exercise.getCreatedTime();
        // The sheet time is in seconds, while the creation and current times are in milliseconds.
        // Example: created 1,000,000, limit 600 s (600,000 ms), current 1,300,000 gives (1,600,000
        // - 1,300,000) / 1000 = 300 s.
        long sheetTime = exercise.getSheet().getTime() * 1000;
        long time = exercise.getCurrentTime();
        remainingSeconds = (createdTime + sheetTime - time) / 1000;
        // Integer division truncates toward zero, so a deficit under one second gives 0. That
        // starts a zero-length countdown whose onFinish submits.
        if (remainingSeconds < 0) {
            submit();
        } else {
            sheetLoaded = true;
            startCountDown();
        }
    }

    private void startCountDown() {
        // setEditable(false) and the time view update run on the first call only.
        if (!timerStarted) {
            timerStarted = true;
            setEditable(false);
            updateTimeViews(true);
        }
        // The previous timer is cancelled so repeated page changes do not leave several timers
        // running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 剩余5分钟tip提示
                if (!tipShown && millisUntilFinished < 300000 && millisUntilFinished > 290000) {
                    tipShown = true;
                    Toast.makeText(getActivity(), getString(2131756115), Toast.LENGTH_LONG).show();
                }

                barTimeTextView.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                submit();
            }
        };
        countDownTimer.start();
        // Shows the intro toast only when almost the full limit remains. Example: limit 600,
        // remaining 595 gives 5, so it shows; remaining 500 does not.
        if (Math.abs(exercise.getSheet().getTime() - remainingSeconds) <= 8) {
            DensityUtil.showToast(String.format("共%d小题，限时%s\n请抓紧时间作答",
                    exercise.getSheet().getQuestionCount(),
                    DateUtils2.formatElapsed(exercise.getSheet().getTime() * 1000)));
        }
    }

    @Override
    public QuestionDataCache getHighlightHelper() {
        return ExerciseReportManager.getInstance();
    }

    @Override
    public void onExerciseLoaded() {
        // A loaded exercise takes the same path as a submit conflict: toast, broadcast, open the
        // report, finish.
        onSubmitConflict();
    }

    @Override
    public void onSubmitConflict() {
        if (submitted) {
            return;
        }
        DensityUtil.showToast(getString(2131756110), Toast.LENGTH_LONG);
        // The update broadcast goes out before the report opens.
        mContextDelegate.sendBroadcast("update.exercise");
        openReport(getActivity(), getCourseId(), exerciseId, true);
        submitted = true;
        finishActivity();
    }

    @Override
    public void openReport(Activity activity, int courseId, int exerciseId, boolean clearTop) {
        // clearTop is ignored; the mini mock report navigator is always used.
        MiniMkdsNavigator.openReport(activity, courseId, exerciseId);
    }

    @Override
    public boolean isExitPending() {
        return sheetLoaded;
    }

    @Override
    public void exitWithoutSaving() {
        StatLogger3.logEventWithId(10012603);
        // Leaving without saving still submits the exercise.
        submit();
    }

    @Override
    public Class<? extends FbProgressDialogFragment> getCommitDialogClass(boolean requestFinished) {
        // A finished request uses the forced-submit dialog; otherwise the initiative-submit dialog
        // is used.
        if (requestFinished) {
            return ForceSubmitDialog.class;
        } else {
            return InitiativeSubmitDialog.class;
        }
    }

    @Override
    public Class<? extends AlertDialogFragment> getExitTipDialogClass() {
        StatLogger3.logEventWithId(10012604);
        return MiniMkdsExitTipDialog.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from submitting after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean isIdleTimerEnabled() {
        return false;
    }

    public static class InitiativeSubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(2131756159);
        }
    }

    public static class ForceSubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(2131756160);
        }
    }

    public static class MiniMkdsExitTipDialog extends AlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return messageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return negativeLabelText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return positiveLabelText();
        }

        protected String messageText() {
            return getString(2131756107);
        }

        protected String positiveLabelText() {
            return getString(2131756106);
        }

        protected String negativeLabelText() {
            return getString(2131756105);
        }
    }
}
