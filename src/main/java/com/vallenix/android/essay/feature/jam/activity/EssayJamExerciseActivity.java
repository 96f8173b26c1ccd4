/*
 * Runs a timed jam exam for the routed jamId. loadPaper fetches the paper, and onQuestionsLoaded
 * stores the questions, registers the exercise observer and reads the jam's status from the
 * running jams cached in the paper loader. handleJamStatus drives the flow. Before the start, it
 * locks every input behind a start countdown; while the jam runs, it counts down the remaining
 * time and hands the sheet in when time runs out. Any other status ends in a dialog or an exit.
 * Later resumes and the end of the start countdown re-query the running jams off the main thread
 * before acting again.
 */
package com.vallenix.android.essay.feature.jam.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.exercise.dialog.SubmittedDialog;
import com.vallenix.android.essay.feature.exercise.dialog.SubmittingDialog;
import com.vallenix.android.essay.feature.jam.data.Jam;
import com.vallenix.android.essay.feature.jam.data.RunningJam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.essay.feature.jam.dialog.IllegalExamRemindDialog;
import com.vallenix.android.essay.feature.jam.dialog.JamAutoSubmitDialog;
import com.vallenix.android.essay.feature.jam.dialog.JamSubmitSuccessfullyDialog;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.AppResources3;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CountDownTimer2;
import unnamed.DialogButtonClickIntent;
import unnamed.ExerciseController;
import unnamed.JamExerciseLoader;
import unnamed.JamPaperSolutionLoader;
import unnamed.KeyboardUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PaperPdfCache;
import unnamed.ResultObserver;
import unnamed.RunningJamsCache;
import unnamed.Statistics2;
import unnamed.UiHelper;
import androidx.lifecycle.ViewModelProviders;

@Route("/essay/jam/exercise")
public class EssayJamExerciseActivity extends EssayExerciseActivity {

    @RequestParam
    private long jamId;

    private JamPaperSolutionLoader paperViewModel;
    private JamExerciseLoader exerciseViewModel;
    private RunningJams runningJams;
    private RunningJam runningJam;
    /**
     * Created by startCountDown and cancelled on resume and on destroy.
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Makes the 15-minute reminder show at most once per activity instance.
     */
    private boolean remind15MinShown = false;
    private AsyncTask loadTask;
    /**
     * False on the first onResume, because onQuestionsLoaded already reads the status then; only
     * later resumes refresh it.
     */
    private boolean resumed = false;
    /**
     * Guards loadExercise so that it runs at most once, whichever status branch reaches it first.
     */
    private boolean exerciseStarted = false;
    /**
     * Kept separately from the inherited questions field for the emptiness check in the running
     * branch.
     */
    private List<QuestionSolution> questionList;
    // Keeps the screen on while the jam's start countdown shows, until the exam begins.
    private final ExamMonitor examMonitor = new ExamMonitor();

    /**
     * Only toggles the window flag; setupJamUi calls start and onExamStarted calls stop.
     */
    private class ExamMonitor {
        void start() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        void stop() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    @Override
    public ExerciseController getController() {
        return exerciseViewModel;
    }

    @Override
    public boolean checkParams() {
        // Unlike the analysis screen, a jamId of zero is rejected here.
        return this.jamId > 0;
    }

    @Override
    public void loadPaper() {
        paperViewModel = ViewModelProviders.of(this, new JamPaperSolutionLoader.JamPaperSolutionLoaderFactory(jamId))
                .get(JamPaperSolutionLoader.class);
        paperViewModel.getPaperSolution().observe(this, this::onPaperLoaded);
    }

    private void onPaperLoaded(PaperSolution paperSolution) {
        if (paperSolution == null) {
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finish();
        } else {
            onQuestionsLoaded(flattenQuestions(paperSolution.getQuestions()));
            showPaper(paperSolution);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status result is delivered through the main-thread scheduler, so the cancel below
        // runs before a refreshed running status can build a new timer.
        if (resumed) {
            loadJamStatus(true);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            resumed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the exam timer, any load task and the material page countdown, so none keeps
        // running after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        essayMaterialPage.stopCountDown();
    }

    @Override
    public void doSubmit() {
        // The submitting dialog stays up only until the controller reports onSubmitStart.
        mContextDelegate.showDialog(SubmittingDialog.class);
        getController().submitExercise(new ExerciseController.SubmitCallback() {
            @Override
            public void onSubmitStart() {
                mContextDelegate.dismissDialog(SubmittingDialog.class);
            }

            @Override
            public void onSubmitSuccess() {
                // Locks the inputs, stops the timer and sets the inherited submitted flag; the
                // success dialog's button then closes the activity through onBroadcast.
                UiHelper.showToast("交卷成功");
                disableAnswerInput();
                stopTimer();
                submitted = true;
                mContextDelegate.showDialog(JamSubmitSuccessfullyDialog.class);
                Statistics2.logEventWithId(10020518, "类型", "模考");
            }

            @Override
            public void onSubmitFailed(int status) {
                // 409 shows SubmittedDialog, and any other status shows a failure toast; inputs
                // stay enabled after a failure, so submit can be tapped again.
                if (status == 409) {
                    mContextDelegate.showDialog(SubmittedDialog.class);
                } else {
                    UiHelper.showToast("交卷失败");
                }
            }
        }, jamId);
    }

    @Override
    public void onQuestionsLoaded(List<QuestionSolution> list) {
        questionList = list;
        questions = list; // the answer editor, its saving and the hand-in read the questions from the base
        exerciseViewModel = ViewModelProviders.of(this, new JamExerciseLoader.JamExerciseLoaderFactory(jamId))
                .get(JamExerciseLoader.class);
        exerciseViewModel.getExercise().observe(this, this::onExerciseLoaded);
        // The first status check uses the running jams the paper loader already holds, with no
        // network call.
        loadJamStatus(false);
    }

    protected void onExerciseLoaded(Exercise exercise) {
        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
        if (exercise == null) {
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finish();
        } else {
            // exerciseId is inherited; the answer editor is refreshed only while its page is
            // hidden.
            exerciseId = exercise.getId();
            showExercise(exercise);
            if (essayAnswerEditPage.getVisibility() == View.GONE) {
                refreshAnswerEdit();
            }
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        BroadcastRegistry broadcastRegistry = super.onCreateBroadcastConfig();
        // Without this listener, button clicks in the jam dialogs would never reach onBroadcast.
        return broadcastRegistry.addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            // The success, auto-submit and illegal-exam dialogs all close the activity when their
            // button is clicked.
            if (dialogButtonClickIntent.isDialogOf(this, JamSubmitSuccessfullyDialog.class)
                    || dialogButtonClickIntent.isDialogOf(this, JamAutoSubmitDialog.class)) {
                finish();
            } else if (dialogButtonClickIntent.isDialogOf(this, IllegalExamRemindDialog.class)) {
                finish();
            }
        }
    }

    private void loadJamStatus(boolean needRefresh) {
        if (!needRefresh) {
            runningJams = paperViewModel.getRunningJams();
            // The first entry whose id equals jamId wins; if none matches, runningJam stays null
            // and the screen exits as an illegal call.
            for (RunningJam jam : runningJams.getRunning()) {
                if (jam.getId() == jamId) {
                    runningJam = jam;
                    break;
                }
            }
            if (runningJam != null) {
                handleJamStatus(runningJam.getStatus());
            } else {
                showIllegalCallAndExit();
            }
        } else {
            // queryRunningJam runs through NetworkCalls.requestAsync, and its Boolean result is
            // observed on the main thread.
            NetworkCalls.requestAsync(() -> queryRunningJam())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver() {
                        @Override
                        public void onNext(Object value) {
                            handleRunningCheck((Boolean) value);
                        }

                        public void handleRunningCheck(Boolean running) {
                            if (running) {
                                // Reads the runningJam that isJamRunning just replaced with the
                                // fresh entry.
                                handleJamStatus(runningJam.getStatus());
                            } else {
                                showIllegalCallAndExit();
                            }
                        }
                    });
        }
    }

    private Boolean queryRunningJam() throws Exception {
        return isJamRunning();
    }

    /**
     * Reads RunningJamsCache and overwrites the runningJams and runningJam fields as it goes. It
     * returns true only when the list is non-empty, the paper loader has a jam and an entry
     * matches jamId; an exception is printed and yields false.
     */
    private boolean isJamRunning() {
        Jam jam = paperViewModel.getJam();

        try {
            runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
            if (runningJams == null || runningJams.getRunning() == null
                || runningJams.getRunning().size() == 0 || jam == null) {
                return false;
            }
            for (RunningJam rj : runningJams.getRunning()) {
                if (rj.getId() == jamId) {
                    runningJam = rj;
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void handleJamStatus(int status) {
        if (status == 13) {
            // exam not started yet: wait for the start countdown
            setupJamUi();
            // The exercise is loaded before the start, so it is already shown when the start
            // countdown ends.
            if (!exerciseStarted) {
                exerciseViewModel.loadExercise();
                exerciseStarted = true;
            }
        } else if (status == 20) {
            // exam running: count down the remaining time
            startCountDown();
            // While the jam is running, the exercise loads only if questions were stored and it
            // has not loaded yet.
            if (CollectionUtils.isNotEmpty(questionList)
                    && !exerciseStarted) {
                exerciseViewModel.loadExercise();
                exerciseStarted = true;
            }
        } else if (status == 21) {
            // Statuses 21 and 22 show the same dialog with different messages, and its button
            // closes the activity.
            Bundle bundle = new Bundle();
            bundle.putString("illegal.exam.remind", getString(AppResources3.string.jam_dialog_enter_exam_expired));
            mContextDelegate.showDialog(IllegalExamRemindDialog.class, bundle);
        } else if (status == 22) {
            Bundle bundle = new Bundle();
            bundle.putString("illegal.exam.remind", getString(AppResources3.string.jam_dialog_exam_end));
            mContextDelegate.showDialog(IllegalExamRemindDialog.class, bundle);
        } else {
            // Any status other than 13, 20, 21 and 22 ends the screen.
            showIllegalCallAndExit();
        }
    }

    private void setupJamUi() {
        // Every input and the submit button only show a not-started tip until onExamStarted swaps
        // the real handlers back in.
        scratchView.setOnClickListener(this::onScratchNotStarted);
        keyboardView.setOnClickListener(this::onKeyboardNotStarted);
        cameraView.setOnClickListener(this::onCameraNotStarted);
        voiceView.setOnClickListener(this::onVoiceNotStarted);
        submitView.setOnClickListener(this::onSubmitNotStarted);

        examMonitor.start();
        essayMaterialPage.setCountDownListener(this::onExamStarted);
        essayMaterialPage.showCountDown();
        // The start countdown begins from the running jam's deltaTime.
        essayMaterialPage.updateCountDown(runningJam.getDeltaTime());
    }

    // After submitting, the answer inputs and the submit button take no more taps.
    private void disableAnswerInput() {
        keyboardView.setEnabled(false);
        cameraView.setEnabled(false);
        voiceView.setEnabled(false);
        scratchView.setEnabled(false);
        submitView.setEnabled(false);
    }

    private void onScratchNotStarted(View v) {
        showNotStartedTip();
    }

    private void onKeyboardNotStarted(View v) {
        showNotStartedTip();
    }

    private void onCameraNotStarted(View v) {
        showNotStartedTip();
    }

    private void onVoiceNotStarted(View v) {
        showNotStartedTip();
    }

    private void onSubmitNotStarted(View v) {
        showNotStartedTip();
    }

    /**
     * Registered as the material page's countdown listener. It restores the real handlers, clears
     * keep-screen-on, hides the countdown, then re-queries the status so that a running jam starts
     * the remaining-time timer.
     */
    private void onExamStarted() {
        scratchView.setOnClickListener(this::handleScratch);
        keyboardView.setOnClickListener(this::handleKeyboard);
        cameraView.setOnClickListener(this::handleCamera);
        voiceView.setOnClickListener(this::handleVoice);
        submitView.setOnClickListener(this::handleSubmit);
        examMonitor.stop();
        essayMaterialPage.stopCountDown();
        essayMaterialPage.hideCountDown();

        loadJamStatus(true);

        UiHelper.showToast(getActivity(), "考试开始, 可以答题啦");
    }

    private void handleScratch(View v) {
        showScratch();
    }

    private void handleKeyboard(View v) {
        onKeyboardClicked();
    }

    private void handleCamera(View v) {
        onCameraClicked();
    }

    private void handleVoice(View v) {
        onVoiceClicked();
    }

    private void handleSubmit(View v) {
        submit();
    }

    private void startCountDown() {
        // deltaTime is the total in milliseconds, ticking every 1000 ms. For example, 20 minutes
        // gives 1,200,000.
        countDownTimer = new CountDownTimer2(runningJam.getDeltaTime(), 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Fires only between 14:50 and 15:00 left. Starting from 20 minutes, the first
                // tick below 900,000 ms shows it; a timer that starts with 14 minutes left never
                // shows it.
                if (!remind15MinShown
                        && leftTimeInMilliseconds < 15 * 60 * 1000
                        && leftTimeInMilliseconds > 14 * 60 * 1000 + 50 * 1000) {
                    Toast.makeText(getActivity(), AppResources3.string.jam_question_exam_remain_15min_tip, Toast.LENGTH_LONG).show();
                    remind15MinShown = true;
                }
            }

            @Override
            public void onFinish() {
                // Time is up: the answer on screen is kept and the sheet is handed in.
                saveAnswer(currentIndex);
                // stopTimer and submitted are set here without waiting for the submit result; the
                // auto-submit dialog's button closes the activity.
                doSubmit();
                stopTimer();
                submitted = true;
                KeyboardUtils.hideSoftInput(getActivity());
                mContextDelegate.showDialog(JamAutoSubmitDialog.class);
            }
        }.start();
    }

    private void showNotStartedTip() {
        UiHelper.showToast(getActivity(), getString(AppResources3.string.input_mkds_not_started_tip));
    }

    /**
     * Shows the illegal-call toast, then closes the screen.
     */
    private void showIllegalCallAndExit() {
        UiHelper.showToast(getString(AppResources3.string.illegal_call));
        finish();
    }

    @Override
    public void openPdf() {
        // Uses the same guards as openSolution on the analysis screen, but opens the paper itself
        // with the data version.
        if (paperViewModel == null || paperViewModel.getJam() == null
                || paperViewModel.getRunningJams() == null) {
            return;
        }
        Jam jam = paperViewModel.getJam();
        RunningJams runningJams = paperViewModel.getRunningJams();
        PaperPdfCache.openPaperPdf(getActivity(),
                jam.getId(),
                runningJams.getDataVersion(), jam.getSubject(), "jam",
                false, "type_paper");
    }
}
