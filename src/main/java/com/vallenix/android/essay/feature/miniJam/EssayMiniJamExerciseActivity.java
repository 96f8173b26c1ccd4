/*
 * Runs a timed mini mock exam on top of the shared essay exercise screen. The inherited startTimer
 * is emptied out. Once the exercise data arrives, initTimer works out the seconds left from the
 * server's creation time, current time and the sheet's time limit. It then drives a countdown that
 * updates timerView and warns once near five minutes. On expiry it saves the current answer and
 * forces submission through a dialog that cannot be cancelled. The guide fragment is shown at most
 * once per activity, and only while the tips preference says it has not been seen; it gets the
 * title and content passed in as route parameters.
 */
package com.vallenix.android.essay.feature.miniJam;

import android.widget.Toast;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.miniJam.guide.EssayMiniJamGuideFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppResources3;
import unnamed.CountDownTimer2;
import unnamed.KeyboardUtils;
import unnamed.TipsPrefs;

@Route("/essay/minijam/exercise")
public class EssayMiniJamExerciseActivity extends EssayExerciseActivity {
    /**
     * Filled from the route request. EssayMiniJamInfoActivity passes the front page's title and
     * content under these keys, and both are handed to the guide fragment.
     */
    @RequestParam
    private String title;
    @RequestParam
    private String content;
    private long remainingSeconds;

    private CountDownTimer2 countDownTimer;
    /**
     * Prevents a second countdown if onExerciseLoaded runs again. It stays false when the time had
     * already run out and doSubmit was called instead.
     */
    private boolean timerStarted = false;
    private boolean soonEndTipShown = false;
    private boolean timeUp = false;

    @Override
    public void onDestroy() {
        // Cancelling here stops onTick and onFinish from updating views or opening a dialog after
        // the activity is destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Left empty, so a call to startTimer does nothing in this activity; the countdown is created
     * only in initTimer.
     */
    @Override
    public void startTimer() {
    }

    @Override
    public void showGuide() {
        // guideShown stops repeats within this activity, and the preference check skips the guide
        // for users who have already seen it.
        if (!guideShown && !TipsPrefs.getInstance().isMiniJamGuideShown()) {
            new EssayMiniJamGuideFragment(getActivity(), getDialogManager(), title, content)
                    .show();
            guideShown = true;
            logGuideEvent();
        }
    }


    @Override
    public void onExerciseLoaded(Exercise exercise) {
        super.onExerciseLoaded(exercise);
        if (!timerStarted) {
            initTimer();
        }
    }


    protected void initTimer() {
        final Exercise ex = getController().getExercise().getValue();
        // Creation time is in milliseconds and the sheet time in seconds. Example: created at
        // 1,000,000 ms with a 600 s limit ends at 1,600,000; at a current time of 1,300,000 that
        // leaves 300 s.
        long endTimestamp = ex.getCreatedTime() + ex.getSheet().getTime() * 1000;
        remainingSeconds = (endTimestamp - ex.getCurrentTime()) / 1000;
        // A negative result means the deadline has already passed, so the answer is submitted at
        // once and no timer is created.
        if (remainingSeconds < 0) {
            doSubmit();
            return;
        }

        countDownTimer = new CountDownTimer2(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Warn once when about five minutes remain.
                if (!soonEndTipShown && millisUntilFinished < 5 * 60 * 1000 && millisUntilFinished > (5 * 60 * 1000) - 10 * 1000) {
                    // The tip fires only while between 290 and 300 seconds remain, a ten-second
                    // window that one-second ticks fall into. A countdown that starts below 290 s
                    // never shows it.
                    soonEndTipShown = true;
                    Toast.makeText(getActivity(), getString(AppResources3.string.mini_jam_soon_end_tip), Toast.LENGTH_LONG).show();
                }
                // Integer division truncates to whole seconds, so 299,500 ms shows as 299.
                timerView.updateTime((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The in-progress answer is saved first so that the forced submission includes it.
                saveAnswer(currentIndex);
                timeUp = true;
                KeyboardUtils.hideSoftInput(getActivity());
                // The dialog cannot be cancelled and has no negative button, so the only way out
                // is confirming, which submits.
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setManager(getDialogManager())
                        .setMessage(getString(AppResources3.string.mini_jam_auto_submit_tip))
                        .setCancelable(false)
                        .setNegativeText(null)
                        .setPositiveText("确定")
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                doSubmit();
                            }
                        })
                        .build().show();
            }
        };
        countDownTimer.start();
        timerStarted = true;
    }
}
