/*
 * Runs a PK round on the UI thread. onCreate checks the route ids and registers with the PK
 * socket. It then either loads the exercise on a worker thread or sends a PK info request and
 * waits for the reply. From there, showQuestion, the per-question CountDownTimer and nextQuestion
 * step through questionIds. showLoading and the got.question broadcast stop and restart the timer.
 * The socket listener stays registered until onDestroy, so socket callbacks can arrive at any
 * step, and messages for another pkId are ignored.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkInfoReqMsg;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.socket.SocketMessage;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.R;

import okhttp3.Response;

import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.ExerciseCache;
import unnamed.LogUtils;
import unnamed.PkSocketManager;
import unnamed.QuestionIntent;
import unnamed.QuestionLoader;
import unnamed.Router;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * PK answering screen. The exercise's questions are shown one at a time in a PkQuestionFragment,
 * each with its own countdown (the sheet time shared out over the questions). After the last
 * question the screen waits for the report message on the PK socket and then opens the result.
 * When the route carries no exercise id, it is asked for over the socket first.
 */
@Route("/{prefix}/pk/question")
public class PkQuestionActivity extends BaseActivity implements PkQuestionFragment.PkQuestionListener,
        PkSocketManager.SocketListener {

    @PathVariable
    protected String prefix;
    /**
     * pkId and sheetId must be positive or onCreate closes the screen. pkType and prefix go into
     * the PK info request.
     */
    @RequestParam
    protected int pkId;
    @RequestParam
    protected int pkType;
    @RequestParam
    protected int sheetId;
    /**
     * Zero or less means not known yet. onMessage fills it from the first matching PK info reply,
     * which also stops onConnected from asking again.
     */
    @RequestParam
    protected int exerciseId;

    private QuestionLoader questionLoader;
    private int[] questionIds;
    /**
     * -1 until the first question is shown; onBroadcast ignores broadcasts while it is negative.
     */
    private int currentIndex = -1;
    /**
     * Length of each question's countdown, at least 1.
     */
    private long secondsPerQuestion;
    /**
     * Null whenever no countdown runs. onBroadcast uses this to tell a paused question from a
     * running one.
     */
    private CountDownTimer questionTimer;
    /**
     * Set once the last question is passed, so a second nextQuestion does not show the loading
     * dialog again.
     */
    private boolean waitingReport = false;

    @Override
    public int getLayoutId() {
        return R.layout.pk_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before the socket listener is added, so a bad route closes the screen without
        // registering.
        if (pkId <= 0 || sheetId <= 0) {
            ToastUtils.show(R.string.illegal_call);
            finish();
            return;
        }
        PkSocketManager.getInstance().addListener(this);
        // With an exercise id from the route, the socket is needed only for the report message.
        if (exerciseId > 0) {
            loadExercise();
        } else {
            requestPkInfo();
        }
    }

    @Override
    public void onDestroy() {
        cancelQuestionTimer();
        PkSocketManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void requestPkInfo() {
        // Sent again from onConnected when the socket is not connected yet.
        PkSocketManager.getInstance().send(new PkInfoReqMsg(UserSession.getInstance().getUserId(), pkType, prefix));
    }

    /**
     * Fetches the exercise off the main thread, then shows the first question.
     */
    private void loadExercise() {
        // The dialog stays until onExerciseLoaded dismisses it on the UI thread.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new Thread("PkQuestionActivity.loadExercise") {
            @Override
            public void run() {
                Exercise exercise = null;
                try {
                    // Any exception leaves exercise null, which onExerciseLoaded handles by
                    // closing the screen.
                    exercise = ExerciseCache.getInstance().getExercise(prefix, exerciseId, null);
                } catch (Exception e) {
                    LogUtils.error(PkQuestionActivity.this, e);
                }
                // exercise is assigned twice, so it is copied into a final variable the lambda can
                // capture.
                final Exercise loaded = exercise;
                runOnUiThread(() -> onExerciseLoaded(loaded));
            }
        }.start();
    }

    private void onExerciseLoaded(Exercise exercise) {
        // The load may finish after the screen started closing; nothing is touched then.
        if (isFinishing()) {
            return;
        }
        mContextDelegate.dismissDialog(LoadingDataDialog.class);
        // A null exercise, sheet or id array, or an empty array, each end the screen with the
        // illegal-call toast.
        if (exercise == null || exercise.getSheet() == null || exercise.getSheet().getQuestionIds() == null
                || exercise.getSheet().getQuestionIds().length == 0) {
            ToastUtils.show(R.string.illegal_call);
            finish();
            return;
        }
        questionIds = exercise.getSheet().getQuestionIds();
        // Integer division: a 300 s sheet over 10 questions gives 30 s each, while 5 s over 10
        // gives 0, which is raised to 1.
        secondsPerQuestion = Math.max(1, exercise.getSheet().getTime() / questionIds.length);
        questionLoader = new QuestionLoader(CourseManager.getInstance().getCurrentCourseId(), questionIds);
        showQuestion(0);
    }

    private void showQuestion(int index) {
        currentIndex = index;
        Bundle args = new Bundle();
        args.putString("tiCourse", prefix);
        args.putInt("exerciseId", exerciseId);
        args.putInt("questionId", questionIds[index]);
        args.putInt("arrayIndex", index);
        PkQuestionFragment fragment = new PkQuestionFragment();
        fragment.setArguments(args);
        fragment.setListener(this);
        // commitAllowingStateLoss lets a timer or socket callback switch questions even after the
        // state is saved. The cost is that the transaction is lost if the activity is restored
        // later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
        // The timer starts together with the fragment; showLoading stops it again if the question
        // still has to load.
        startQuestionTimer();
    }

    private void startQuestionTimer() {
        cancelQuestionTimer();
        // For example, 30 s per question counts down 30000 ms in 1000 ms ticks, and a tick at
        // 29400 ms left shows 30.
        questionTimer = new CountDownTimer(secondsPerQuestion * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick reports the full time.
                onQuestionTimeTick((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                onQuestionTimeTick(0);
                // Time is up: the question stays unanswered and the next one is shown.
                nextQuestion();
            }
        };
        questionTimer.start();
    }

    private void cancelQuestionTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    private void nextQuestion() {
        cancelQuestionTimer();
        // Past the last index, or before any exercise has loaded, the round waits for the report
        // instead of showing another question.
        if (questionIds != null && currentIndex + 1 < questionIds.length) {
            showQuestion(currentIndex + 1);
        } else if (!waitingReport) {
            // All questions are done; the result opens when the report message arrives.
            waitingReport = true;
            // Dismissed in onMessage when the report message comes.
            mContextDelegate.showDialog(LoadingDataDialog.class);
        }
    }

    /**
     * Shows the remaining seconds of the current question.
     */
    protected void onQuestionTimeTick(long timeToFinish) {
        // Looked up on each tick; a layout without pk_time simply shows no countdown.
        TextView timeView = findViewById(R.id.pk_time);
        if (timeView != null) {
            timeView.setText(String.valueOf(timeToFinish));
        }
    }

    /**
     * Called with the score returned for each submitted answer.
     */
    protected void onScoreUpdated(PkScoreInfo pkScoreInfo) {
    }

    /**
     * The animation of the score increment view after an answer: fades in, then fades out.
     */
    protected AnimatorSet createIncrAnimator(View source) {
        ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(source, "alpha", 1.0F, 0.0F).setDuration(333L);
        alphaEnd.setStartDelay(666L);
        AnimatorSet animatorSet = new AnimatorSet();
        // The fade-in takes 333 ms. The fade-out starts 666 ms after it ends and takes 333 ms,
        // about 1.3 s in all, leaving the view fully transparent.
        animatorSet.play(ObjectAnimator.ofFloat(source, "alpha", 0.0F, 1.0F).setDuration(333L)).before(alphaEnd);
        return animatorSet;
    }

    protected void openResultPage(String prefix, int pkId, int pkType, long sheetId, long exerciseId) {
        // Opened under the same prefix as this screen, with from fixed at 1.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/pk/result", prefix))
                .addParam("pkId", pkId)
                .addParam("pkType", pkType)
                .addParam("exerciseId", exerciseId)
                .addParam("sheetId", sheetId)
                .addParam("from", 1)
                .build();
        Router.getInstance().open(getActivity(), request);
    }

    @Override
    public QuestionLoader getQuestionList() {
        return questionLoader;
    }

    @Override
    public void showLoading() {
        // No time runs while the question or its score is being loaded.
        cancelQuestionTimer();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes to got.question so that onBroadcast can restart the paused timer.
        return super.onCreateBroadcastConfig().addListener("got.question", this);
    }

    /**
     * The question on screen has been loaded (its fragment shows it now): its time, stopped while
     * it loaded, runs from here.
     */
    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Restarts only when no timer runs and the loaded question is the one on screen. A late
        // broadcast for an earlier question, or one before the exercise has loaded, is ignored, so
        // two timers never run at once.
        if ("got.question".equals(intent.getAction()) && questionTimer == null && questionIds != null
                && currentIndex >= 0 && new QuestionIntent(intent).getQuestionId() == questionIds[currentIndex]) {
            startQuestionTimer();
        }
    }

    @Override
    public void onAnswerSubmitted(UserAnswer userAnswer, PkScoreInfo scoreInfo) {
        // Stopped first, so the remaining time cannot also fire nextQuestion afterwards.
        cancelQuestionTimer();
        if (scoreInfo != null) {
            onScoreUpdated(scoreInfo);
        }
        // The score view is animated even when no score came back.
        View incrView = findViewById(R.id.score);
        if (incrView != null) {
            createIncrAnimator(incrView).start();
        }
        nextQuestion();
    }

    @Override
    public void onConnected() {
        // Once exerciseId is known, a reconnect sends nothing.
        if (exerciseId <= 0) {
            requestPkInfo();
        }
    }

    @Override
    public void onMessage(int type, PkRspInfo data) {
        // Any message that is not a PkInfo, or that belongs to another pkId, is dropped.
        if (!(data instanceof PkInfo) || ((PkInfo) data).pkId != pkId) {
            return;
        }
        PkInfo info = (PkInfo) data;
        // Ignored once an exercise id is set, so a repeated info reply does not load the exercise
        // twice.
        if (type == SocketMessage.MSG_PK_INFO && exerciseId <= 0 && info.exerciseId > 0) {
            exerciseId = info.exerciseId;
            loadExercise();
        } else if (type == SocketMessage.MSG_PK_REPORT_CREATE) {
            mContextDelegate.dismissDialog(LoadingDataDialog.class);
            openResultPage(prefix, info.pkId, info.pkType, info.sheetId, info.exerciseId);
            finish();
        }
    }

    @Override
    public void onClosing(int code, String reason) {
        // Closing, failure and close of the socket are only logged. This screen neither reconnects
        // nor ends on them.
        LogUtils.warn(this, String.format("pk socket closing %s %s", code, reason));
    }

    @Override
    public void onFailure(Throwable t, @Nullable Response response) {
        LogUtils.warn(this, "pk socket failure", t);
    }

    @Override
    public void onClosed(int code, String reason) {
        LogUtils.warn(this, String.format("pk socket closed %s %s", code, reason));
    }
}
