/*
 * Runs one essay answering session. It shows source material, a question list and an answer editor
 * as three panes, one at a time, keeps an elapsed-seconds counter for the current question, and
 * submits the whole exercise. When the base activity hands over the question list in
 * onQuestionsLoaded, a view model built from the route parameters loads the Exercise, and
 * onExerciseLoaded fills the pages from its stored user answers. The shared fields currentIndex,
 * elapsedSeconds and questions tie this together: leaving a question, switching pane or pausing
 * before submission saves the editor text for currentIndex with elapsedSeconds, and arriving on a
 * question reloads both. Dialog button presses come back as broadcasts and drive submission, the
 * report route and finishing.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.scratch.ScratchData;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.data.question.Sheet;
import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.essay.feature.exercise.dialog.ExitConfirmDialog;
import com.vallenix.android.essay.feature.exercise.dialog.NoMoneyDialog;
import com.vallenix.android.essay.feature.exercise.dialog.SubmitConfirmDialog;
import com.vallenix.android.essay.feature.exercise.dialog.SubmittedDialog;
import com.vallenix.android.essay.feature.exercise.dialog.SubmittingDialog;
import com.vallenix.android.essay.feature.exercise.dialog.UnfinishedDialog;
import com.vallenix.android.essay.feature.exercise.guide.EssayExerciseGuideFragment;
import com.vallenix.android.essay.feature.exercise.ui.EssayAdjustFontSizeFragment;
import com.vallenix.android.essay.feature.exercise.ui.EssayBaseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseAnswerEditPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseTimerView;
import com.vallenix.android.essay.feature.exercise.voice.EssayVoiceView;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.AppInfoService;
import unnamed.AnimationHelper;
import unnamed.BroadcastRegistry;
import androidx.core.content.ContextCompat;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CountDownTimer2;
import unnamed.DialogButtonClickIntent;
import unnamed.ExerciseController;
import unnamed.ExerciseRequestBuilder;
import androidx.fragment.app.FragmentTransaction;
import unnamed.KeyboardUtils;
import unnamed.MemberManager;
import unnamed.PaperPdfCache;
import unnamed.Router;
import unnamed.ApiRequest;
import unnamed.ScratchDataStore;
import unnamed.ScratchStroke;
import unnamed.SpeechRecognitionManager;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;
import unnamed.TipsPrefs;
import unnamed.UiHelper;
import unnamed.UserAnswerRequestFactory;
import androidx.lifecycle.ViewModelProviders;

@Route("/essay/exercise")
public class EssayExerciseActivity extends EssayBasePaperActivity {
    /**
     * Route parameter. checkParams accepts zero or more. onExerciseLoaded overwrites it with the
     * loaded exercise's id, so doSubmit, openReport and openPdf always use the real id.
     */
    @RequestParam
    protected long exerciseId;
    /**
     * Route parameter naming the entry source. It picks the report route, the statistics type
     * label and the post-submit event, and for "search_single" or "search_paper" it lets
     * checkParams skip the base checks.
     */
    @RequestParam
    protected String from;
    @RequestParam
    protected long sheetId;
    /**
     * Together with sheetId > 0, a positive value is the alternative to exerciseId in checkParams.
     * It also picks the format of the member-center source string after NoMoneyDialog.
     */
    @RequestParam
    protected int questionType;

    @BindView
    public TextView keyboardView;
    @BindView
    public ImageView cameraView;
    @BindView
    public ImageView voiceView;
    @BindView
    EssayVoiceView essayVoiceView;
    @BindView
    EssayExerciseQuestionPage essayQuestionPage;
    @BindView
    protected EssayExerciseAnswerEditPage essayAnswerEditPage;
    @BindView
    ImageView moreView;
    @BindView
    TextView materialView;
    @BindView
    TextView questionView;
    @BindView
    public EssayExerciseTimerView timerView;
    @BindView
    public ImageView submitView;
    @BindView
    ViewGroup controlBar;
    @BindView
    ViewGroup inputContainer;
    @BindView
    ImageView downloadView;
    @BindView
    protected ImageView scratchView;
    @BindView
    ConstraintLayout appbarContainer;
    @BindView
    AppBarLayout appBar;

    /**
     * Index of the question whose answer is in the editor. Every save uses it, so it may change
     * only after the previous answer is saved, which is the order onQuestionSlide keeps.
     */
    public int currentIndex = 0;
    /**
     * One entry per question, in question order. refreshQuestions rebuilds it and passes it to the
     * question page.
     */
    protected List<String> answerTexts;
    /**
     * Null until onQuestionsLoaded. saveAnswer and buildAnswerTexts check for null; submit,
     * getWordLimit, clearScratchData and scratchHost use it directly.
     */
    protected List<QuestionSolution> questions;

    /**
     * Set only on a successful submit. onPause then stops saving, so the finish that follows does
     * not write the editor text again.
     */
    public boolean submitted = false;

    /**
     * Created in onQuestionsLoaded, so it is null before that. getController returns it as an
     * ExerciseController.
     */
    protected UserAnswerRequestFactory exerciseViewModel;

    private SpeechRecognitionManager speechManager;
    /**
     * True between showScratch and the scratch host's handleBackPress. While it is true, back
     * presses go to the superclass instead of the exit dialog.
     */
    private boolean scratchShown;

    @Override
    public void onBackPressed() {
        // With the scratch pad open, back goes to the default handling. Otherwise back asks for
        // exit confirmation.
        if (scratchShown) {
            super.onBackPressed();
        } else {
            back();
        }
    }

    @OnClick
    public void back() {
        // Only shows the dialog. Its button comes back as a DIALOG_BUTTON_CLICKED broadcast, and
        // onBroadcast finishes the activity.
        mContextDelegate.showDialog(ExitConfirmDialog.class);
    }

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide flag is restored before showGuide runs, so a recreated activity does not show
        // the guide again.
        if (savedInstanceState != null) {
            guideShown = savedInstanceState.getBoolean(guideStateKey);
        }
        // Listeners are set before the guide appears. setupListeners also puts the material pane
        // up as the starting view.
        setupListeners();
        showGuide();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the guide flag across recreation, under the same key that onCreate and
        // onRestoreInstanceState read.
        outState.putBoolean(guideStateKey, guideShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        guideShown = savedInstanceState.getBoolean(guideStateKey);
    }

    protected void showGuide() {
        // Shows the guide at most once per activity, including across recreation, and never once
        // TipsPrefs reports the answer-edit guide as shown.
        if (!guideShown && !TipsPrefs.getInstance().isAnswerEditGuideShown()) {
            new EssayExerciseGuideFragment(getActivity(), getDialogManager()).show();
            guideShown = true;
            logGuideEvent();
        }
    }

    protected void logGuideEvent() {
        Statistics2.logEventWithId(10020505, "类型", getTypeName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tick on every resume. elapsedSeconds is not reset here, so counting
        // continues from the value it had at pause.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the editor text and time for the current question before the timer stops, unless
        // the exercise was already submitted.
        if (!submitted) {
            saveAnswer(currentIndex);
        }
        stopTimer();
    }

    /**
     * Fills the result intent only when an exercise has loaded; otherwise an empty intent is
     * returned. setResult receives the first argument, and callers pass RESULT_OK. super.finish is
     * called directly, so the activity ends without another confirmation.
     */
    protected void finishWithResult(int requestCode, int resultCode) {
        Intent intent = new Intent();
        if (getController() != null &&
                getController().getExercise().getValue() != null) {
            intent.putExtra("exerciseId", getController().getExercise().getValue().getId());
            intent.putExtra("paperId", paperId);
            intent.putExtra("questionId", questionId);
            intent.putExtra("sheet_id", sheetId);
            intent.putExtra("exercise_submitted", submitted);
        }
        setResult(requestCode, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK carries recognized text in the "recognition" extra, which
        // is inserted into the editor. An empty text inserts nothing, but the event is still
        // logged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String recognition = data.getStringExtra("recognition");
            if (!CollectionUtils.isEmpty(recognition)) {
                essayAnswerEditPage.insertText(recognition);
            }
            Statistics2.logEventWithId(10020513, "类型", getTypeName());
        }
    }

    @Override
    protected boolean checkParams() {
        // The two search sources pass on their id alone and skip the base checks entirely.
        if (TextUtils.equals(from, "search_single") && questionId > 0) {
            return true;
        }
        if (TextUtils.equals(from, "search_paper") && paperId > 0) {
            return true;
        }

        if (!super.checkParams()) {
            return false;
        }

        // For example, exerciseId 0 passes. exerciseId -1 with sheetId 5 and questionType 0 fails,
        // because both sheet values must be positive.
        return exerciseId >= 0 || (sheetId > 0 && questionType > 0);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the dialog-button broadcast to the base config so that onBroadcast receives this
        // activity's dialog results.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);

        if ("DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);

            // Confirming either the unfinished warning or the submit confirmation leads to
            // doSubmit. The "mini.jam" source also logs an extra event.
            if (dialogIntent.isDialogOf(this, UnfinishedDialog.class)
                    || dialogIntent.isDialogOf(this, SubmitConfirmDialog.class)) {
                doSubmit();
                if (TextUtils.equals(from, "mini.jam")) {
                    Statistics2.logEventWithId(10021205);
                }
            } else if (dialogIntent.isDialogOf(this, SubmittedDialog.class)) {
                // SubmittedDialog appears when submission fails with status 409. Its button still
                // opens the report and finishes.
                openReport();
                finishWithResult(RESULT_OK, -1);
            } else if (dialogIntent.isDialogOf(this, NoMoneyDialog.class)) {
                String source;
                // The source string depends on questionType. Type 1 with paperId 42 gives
                // "tjpg_jiaojuan_shenlun_42". Type 3 gives "pdpg_jiaojuan_shenlun" with no id. Any
                // other type appends questionId under the "dtpg" prefix.
                switch (questionType) {
                    case 1:
                        source = String.format("tjpg_jiaojuan_%s_%s", "shenlun", paperId);
                        break;
                    case 3:
                        source = String.format("pdpg_jiaojuan_%s", "shenlun");
                        break;
                    default:
                        source = String.format("dtpg_jiaojuan_%s_%s", "shenlun", questionId);
                }
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/shenlun/member/center")
                        .addParam("fb_source", source)
                        .build();
                Router.getInstance().open(getActivity(), request);

                finishWithResult(RESULT_OK, 0);
                Statistics2.logEventWithId(10020504, "类型", getTypeName());
            } else if (dialogIntent.isDialogOf(this, ExitConfirmDialog.class)) {
                // Nothing is saved here. The save happens in onPause, which runs as the activity
                // finishes, while submitted is still false.
                finishWithResult(RESULT_OK, 0);
                Statistics2.logEventWithId(10020506, "类型", getTypeName());
            }
        }
    }

    protected ExerciseController getController() {
        return exerciseViewModel;
    }

    @Override
    protected void onQuestionsLoaded(List<QuestionSolution> questions) {
        // Questions are stored first because showExercise, reached through the observer, reads
        // them. ViewModelProviders returns the existing view model for this activity if there is
        // one; the factory from ExerciseRequestBuilder is used only when none exists.
        this.questions = questions;
        exerciseViewModel = ViewModelProviders
                .of(
                        this,
                        ExerciseRequestBuilder
                                .create(exerciseId, paperId, questionId, sheetId, questionType, from, null))
                .get(UserAnswerRequestFactory.class);

        // The observer runs on each new exercise value while the activity is at least started, so
        // a later reload also goes through onExerciseLoaded.
        getController().getExercise().observe(this, this::onExerciseLoaded);
    }

    protected void onExerciseLoaded(Exercise exercise) {
        // The loading dialog is dismissed first, so it closes on both the failure path and the
        // success path.
        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);

        if (exercise == null) {
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finishWithResult(RESULT_OK, 0);
            return;
        }

        // A session opened by sheetId and questionType, or by a search id, ends up here with the
        // real exercise id.
        exerciseId = exercise.getId();
        showExercise(exercise);
    }

    protected void showExercise(Exercise exercise) {
        Sheet sheet = exercise.getSheet();
        // Only a type 3 sheet with a non-empty name puts its name on the question and material
        // pages. The same condition gates the index syncing in updateMaterialIndex and
        // updateQuestionIndex.
        if (sheet != null &&
                sheet.getType() == 3 &&
                !StringUtils.isEmpty(sheet.getName())) {
            essayQuestionPage.showTitle(sheet.getName());
            essayMaterialPage.showMaterialTitle(sheet.getName());
        }

        refreshQuestions();

        // The editor is reloaded only while hidden, so a new exercise value does not replace text
        // the user is typing.
        if (essayAnswerEditPage.getVisibility() == View.GONE) {
            refreshAnswerEdit();
        }
    }

    protected void setupListeners() {
        essayQuestionPage.setQuestionSlideListener(this::onQuestionSlide);
        essayMaterialPage.setMaterialSlideListener(this::onMaterialSlide);
        // Save-draft stores the editor text under currentIndex and returns to the question pane.
        // Text-change callbacks keep the keyboard button hint in step with whether the editor is
        // empty.
        essayAnswerEditPage.setDelegate(new EssayExerciseAnswerEditPage.EditPageDelegate() {
            @Override
            public void onSaveDraftClick() {
                saveAnswer(currentIndex);
                showQuestionView();

                Statistics2.logEventWithId(10020510, "类型", getTypeName());
            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                updateKeyboardHint(isEmpty);
            }
        });
        materialView.setOnClickListener(this::onMaterialClick);
        questionView.setOnClickListener(this::onQuestionClick);

        setupVoice();

        moreView.setOnClickListener(this::onMoreClick);

        setupKeyboardListener();
        // The material pane is the starting view. It also sets the initial hint and hides the
        // voice panel.
        showMaterialView();

        // The click handler for the download button is attached through a lookup by id.
        findViewById(AppResources3.id.download_view)
                .setOnClickListener(this::onDownloadClick);

        scratchView.setOnClickListener(this::onScratchClick);
    }

    protected void onQuestionSlide(int from, int to) {
        // The parameter named from is the old question index here, not the field. Order matters:
        // the editor still holds the old question's text, so it is saved under the old index
        // first. Only then do currentIndex, the editor and the timer move. For example, sliding
        // from 0 to 1 saves the text as question 0's answer with the current seconds, then shows
        // question 1's answer and its stored time, or 0.
        saveAnswer(from);
        currentIndex = to;
        refreshAnswerEdit();
        refreshTimer(currentIndex);
        updateMaterialIndex(currentIndex);
    }

    private void onMaterialSlide(int to) {
        // Material slides select the same index on the question page, but only for named type 3
        // sheets.
        updateQuestionIndex(to);
    }

    private void onMaterialClick(View view) {
        // Each pane switch saves first, because the switch hides the editor.
        saveAnswer(currentIndex);
        showMaterialView();
    }

    private void onQuestionClick(View view) {
        saveAnswer(currentIndex);
        showQuestionView();
    }

    private void onMoreClick(View view) {
        Bundle bundle = new Bundle();
        // The font-size dialog receives the statistics type label as "type".
        bundle.putString("type", getTypeName());
        mContextDelegate.showDialog(EssayAdjustFontSizeFragment.class, bundle);
    }

    private void onDownloadClick(View view) {
        openPdf();
    }

    private void onScratchClick(View view) {
        showScratch();
    }

    private void updateMaterialIndex(int to) {
        // Returns quietly until an exercise value has loaded.
        if (exerciseViewModel == null || exerciseViewModel.getExercise() == null
                || exerciseViewModel.getExercise().getValue() == null) {
            return;
        }
        Sheet sheet = exerciseViewModel.getExercise().getValue().getSheet();
        if (sheet != null &&
                sheet.getType() == 3 &&
                !StringUtils.isEmpty(sheet.getName())) {
            essayMaterialPage.setCurrentMaterial(to);
        }
    }

    private void updateQuestionIndex(int to) {
        // Does the same as updateMaterialIndex in the other direction, driving the question page
        // from a material slide.
        if (exerciseViewModel == null || exerciseViewModel.getExercise() == null) {
            return;
        }
        Sheet sheet = exerciseViewModel.getExercise().getValue().getSheet();
        if (sheet != null &&
                sheet.getType() == 3 &&
                !StringUtils.isEmpty(sheet.getName())) {
            essayQuestionPage.selectQuestion(to);
        }
    }

    protected void setupVoice() {
        // The recognizer is started once, at setup. Its volume reports drive the voice view, each
        // result is inserted into the editor, and onStop ends the recording display.
        speechManager = new SpeechRecognitionManager();
        speechManager.start(getActivity(), new SpeechRecognitionManager.SpeechCallback() {
            @Override
            public void onSpeechStart() {
            }

            @Override
            public void onVolumeChanged(int volume) {
                essayVoiceView.updateVolume(volume);
            }

            @Override
            public void onSpeechEnd() {
            }

            @Override
            public void onResult(String result) {
                essayAnswerEditPage.insertText(result);
                Statistics2.logEventWithId(10020514, "类型", getTypeName());
            }

            @Override
            public void onStop() {
                essayVoiceView.stopRecording();
            }

            @Override
            public void onSpeechError(SpeechError error) {
            }
        });
        essayVoiceView.setVoiceListener(new EssayVoiceView.VoiceListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onRecordStart() {
                // Recording needs RECORD_AUDIO. Without it, request code 2 is used, and
                // onRequestPermissionsResult starts listening if the permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 2);
                } else {
                    speechManager.startListening();
                    essayVoiceView.startRecording();
                }
            }

            @Override
            public void onRecordStop() {
                speechManager.stopListening();
            }
        });
    }

    protected void openReport() {

        String url = "";
        // A null source is switched on as an empty string. For example, from "jam" opens
        // "/shenlun/report/mkds" with paperId and exerciseId. "mini.jam" falls through into
        // default, which only breaks. An unknown source leaves url empty, so nothing opens.
        switch (from == null ? "" : from) {
            case "paper":
            case "search_paper":
                url = "/shenlun/report/paper";
                break;
            case "single":
            case "search_single":
                url = "/shenlun/report/single";
                break;
            case "pian_duan":
                url = "/shenlun/report/pdpg";
                break;
            case "jam":
                url = "/shenlun/report/mkds";
                break;
            case "mini.jam":
                url = "/shenlun/report/minimkds";
            default:
                break;
        }

        if (!StringUtils.isEmpty(url)) {
            Router.getInstance().open(getActivity(),
                    new ApiRequest.Builder()
                    .setUrl(url)
                    .addParam("paperId", paperId)
                    .addParam("exerciseId", exerciseId)
                    .build());
        }

        // The event is logged even when no route opened. Only paper, search_paper and jam count as
        // a full paper; every other source counts as a single question.
        Statistics2.logEventWithId(10020515, "类型",
                (TextUtils.equals(from, "paper")||TextUtils.equals(from, "search_paper")||TextUtils.equals(from, "jam")) ? "套题" : "单题", "路径", "答题提交");
    }

    @OnClick
    protected void onKeyboardClicked() {
        showAnswerEdit();
        Statistics2.logEventWithId(10020509, "类型", getTypeName());
    }

    @OnClick
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCameraClicked() {
        // Request code 1 marks the camera request. onRequestPermissionsResult opens the camera
        // once access is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        } else {
            openCamera();
        }
    }

    @OnClick
    protected void onVoiceClicked() {
        // Makes sure the editor is showing before the voice panel appears over it.
        if (essayAnswerEditPage.getVisibility() == View.GONE) {
            showAnswerEdit();
        }
        KeyboardUtils.hideKeyboard(getActivity());
        //键盘收起需要时间，延迟后再显示语音输入
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVoiceInput();
                    }
                }, 100);
        Statistics2.logEventWithId(10020512, "类型", getTypeName());
    }

    @OnClick
    protected void submit() {
        // Does nothing until the exercise has loaded.
        Exercise exercise = getController().getExercise().getValue();

        if (exercise == null) {
            return;
        }

        // For example, 3 questions with 2 stored answers counts as unfinished and shows
        // UnfinishedDialog.
        boolean unfinished = exercise.getAnswerCount() < questions.size();

        boolean isMember = MemberManager.getInstance().isMember("shenlun");

        if (unfinished) {
            mContextDelegate.showDialog(UnfinishedDialog.class);
        } else {
            Sheet sheet = exercise.getSheet();
            UserMemberState member = MemberManager.getInstance().getUserMemberState("shenlun");
            // When every question is answered, a non-member with a positive free correction count
            // on a type 3 sheet sees an inline alert stating that count. Its confirm button calls
            // doSubmit directly, with no broadcast. Everyone else sees SubmitConfirmDialog.
            if (!isMember &&
                    member != null &&
                    member.getPdpgCorrectCount() > 0 &&
                    sheet != null &&
                    sheet.getType() == 3) {
                String content = "你的免费片段批改次数为" + member.getPdpgCorrectCount() + "，提交将消耗1次次数";
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setMessage(content)
                        .setNegativeText("取消")
                        .setPositiveText("确认提交")
                        .setManager(getDialogManager())
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                doSubmit();
                            }
                        })
                        .build()
                        .show();
            } else {
                mContextDelegate.showDialog(SubmitConfirmDialog.class);
            }
        }
        // Logged on every path once the exercise has loaded, tagged finished or unfinished.
        Statistics2.logEventWithId(10020502, "类型", getTypeName(),
                "状态", unfinished ? "未完成" : "已完成");
    }

    public void doSubmit() {
        // The submit covers exerciseId, which onExerciseLoaded has already set to the loaded
        // exercise's id.
        mContextDelegate.showDialog(SubmittingDialog.class);
        getController().submit(new ExerciseController.SubmitListener() {
            @Override
            public void onSubmitSuccess() {
                UiHelper.showToast("交卷成功");

                // Scratch data for every question is cleared once the exercise is submitted.
                clearScratchData();

                // The flag is set before finishing, so the onPause that the finish triggers does
                // not save the answer again.
                submitted = true;
                openReport();
                finishWithResult(RESULT_OK, -1);
                // Member state is refreshed after submission, for example so that a free
                // correction count can change.
                MemberManager.getInstance().refresh();
                switch (from == null ? "" : from) {
                    case "paper":
                    case "search_paper":
                        Statistics2.logEventWithId(10020518, "类型", "套题");
                        break;
                    case "single":
                    case "search_single":
                        Statistics2.logEventWithId(10020518, "类型", "单题");
                        break;
                    case "pian_duan":
                        Statistics2.logEventWithId(10022002);
                        break;
                }
            }

            @Override
            public void onSubmitFailed(int status) {
                // Status 402 leads to NoMoneyDialog, which routes to the member center. Status 409
                // leads to SubmittedDialog, which opens the report. Any other status only shows a
                // failure toast, and the session stays open.
                switch (status) {
                    case 402:
                        mContextDelegate.showDialog(NoMoneyDialog.class);
                        break;
                    case 409:
                        mContextDelegate.showDialog(SubmittedDialog.class);
                        break;
                    default:
                        UiHelper.showToast("交卷失败");
                }
            }

            @Override
            public void onSubmitting() {
                // The submitting dialog is dismissed here rather than in the success or failure
                // callbacks.
                mContextDelegate.dismissDialog(SubmittingDialog.class);
            }
        }, exerciseId);

        // Logged when submission starts, whatever the outcome.
        Statistics2.logEventWithId(10020503, "类型", getTypeName());
    }

    public void setupKeyboardListener() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs on every global layout pass, so adjustForKeyboard must stay cheap.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> adjustForKeyboard(activityRootView)
        );
    }

    private void adjustForKeyboard(@NonNull View activityRootView) {
        int heightDiff = activityRootView.getRootView().getHeight();
        Rect window = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(window);
        // The gap is the root view's height minus the bottom of the visible frame. For example, a
        // root of 2000 px with a visible bottom of 1200 gives 800, which is above 200, so the
        // voice panel closes. Any gap above 200 px is treated as the soft keyboard being open.
        heightDiff = heightDiff - window.bottom;
        if (heightDiff > 200) {
            hideVoiceInput();
        }
    }

    protected void showMaterialView() {
        updateKeyboardHint(StringUtils.isEmpty(essayAnswerEditPage.getAnswer()));
        hideVoiceInput();

        // Exactly one of the three panes is visible at a time. The tab colors and the app bar
        // follow whichever pane is showing.
        essayMaterialPage.setVisibility(View.VISIBLE);
        essayQuestionPage.setVisibility(View.GONE);
        essayAnswerEditPage.setVisibility(View.GONE);

        materialView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_blue));
        materialView.setTextColor(getResources().getColor(AppResources3.color.white_default));

        questionView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
        questionView.setTextColor(Color.parseColor("#3C464F"));
        appBar.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboardFrom(essayAnswerEditPage);
    }

    protected void showQuestionView() {
        updateKeyboardHint(StringUtils.isEmpty(essayAnswerEditPage.getAnswer()));
        hideVoiceInput();

        // Unlike the material view, this makes the input bar visible again.
        inputContainer.setVisibility(View.VISIBLE);
        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.VISIBLE);
        essayAnswerEditPage.setVisibility(View.GONE);

        materialView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
        materialView.setTextColor(Color.parseColor("#3C464F"));

        questionView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_blue));
        questionView.setTextColor(getResources().getColor(AppResources3.color.white_default));
        appBar.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboardFrom(essayAnswerEditPage);
    }

    protected void showAnswerEdit() {
        updateKeyboardHint(StringUtils.isEmpty(essayAnswerEditPage.getAnswer()));

        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.GONE);
        essayAnswerEditPage.setVisibility(View.VISIBLE);

        materialView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
        materialView.setTextColor(Color.parseColor("#3C464F"));

        questionView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
        questionView.setTextColor(Color.parseColor("#3C464F"));
        // The app bar is hidden to give the editor room, and the soft keyboard is raised. The
        // voice panel is left as it is.
        appBar.setVisibility(View.GONE);
        essayAnswerEditPage.showKeyboard();
    }

    private int getWordLimit() {
        // The word count of the first accessory is the limit. With no accessories,
        // Integer.MAX_VALUE goes to the editor, meaning no limit. Needs questions loaded and
        // currentIndex in range.
        QuestionSolution.AccessoriesEntity entity = questions.get(currentIndex).getAccessories().isEmpty()
                ? null : questions.get(currentIndex).getAccessories().get(0);
        return entity != null ? entity.getWordCount() : Integer.MAX_VALUE;
    }

    private void showVoiceInput() {
        essayVoiceView.setVisibility(View.VISIBLE);
        // Paired with resetBottomMargin in hideVoiceInput.
        essayAnswerEditPage.enlargeBottomMargin();
    }

    private void hideVoiceInput() {
        // The early return keeps resetBottomMargin from running again when the panel is already
        // hidden, which is the usual case on layout passes and pane switches.
        if (essayVoiceView.getVisibility() == View.GONE) {
            return;
        }
        essayVoiceView.setVisibility(View.GONE);
        essayAnswerEditPage.resetBottomMargin();
    }

    protected void openCamera() {
        // Makes sure the editor is showing and the keyboard is down before the camera route opens.
        if (essayAnswerEditPage.getVisibility() == View.GONE) {
            showAnswerEdit();
        }
        KeyboardUtils.hideKeyboard(getActivity());
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/essay/camera")
                .setType(1)
                .build();
        Router.getInstance().open(getActivity(), request);
        Statistics2.logEventWithId(10020511, "类型", getTypeName());
    }

    @Override
    protected EssayBaseQuestionPage getQuestionPage() {
        return essayQuestionPage;
    }

    protected void refreshAnswerEdit() {
        String answer = getAnswerText(currentIndex);
        // Loads the stored answer for currentIndex into the editor, with that question's word
        // limit.
        essayAnswerEditPage.showQuestion(currentIndex, answer, getWordLimit());

        updateKeyboardHint(StringUtils.isEmpty(answer));
    }

    protected void updateKeyboardHint(boolean isEmpty) {
        if (isEmpty) {
            keyboardView.setText("输入答案...");
        } else {
            keyboardView.setText("编辑答案...");
        }
    }

    protected void refreshQuestions() {
        // Rebuilds the per-question answer list and reloads the timer from the stored time of the
        // current question.
        answerTexts = buildAnswerTexts();
        essayQuestionPage.setOptions(answerTexts);
        refreshTimer(currentIndex);
    }

    protected List<String> buildAnswerTexts() {
        List<String> answerTexts = new ArrayList<String>();
        // Gives an empty list while questions is null, and "" for any question with no stored
        // answer.
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                answerTexts.add(getAnswerText(i));
            }
        }
        return answerTexts;
    }

    protected UserAnswer getUserAnswer(int i) {
        // Returns null until the exercise and its user answers have loaded, or when the question
        // list is empty. Answers are looked up by question id, and the index must be in range.
        if (getController().getExercise().getValue() == null ||
                getController().getExercise().getValue().getUserAnswers() == null ||
                questions == null ||
                questions.size() == 0) {
            return null;
        }

        long questionId = questions.get(i).getId();

        return getController().getExercise().getValue().getUserAnswers().get(questionId);
    }

    protected String getAnswerText(int i) {
        UserAnswer answer = getUserAnswer(i);

        // "" stands for no stored answer.
        return answer != null ? answer.getAnswer().getAnswer() : "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults, as on a cancelled request, is treated as a denial and shows
            // the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                UiHelper.showToast(getString(AppResources3.string.input_need_camera_permission_tips));
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                speechManager.startListening();
                essayVoiceView.startRecording();
            } else {
                Toast.makeText(this, getString(AppResources3.string.input_need_record_audio_permission_tips), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The key under which guideShown is saved and restored.
     */
    protected final String guideStateKey = "state_guide";
    protected boolean guideShown = false;
    /**
     * Toasts only for draft saves and draft upload failures. Saves that are not drafts stay
     * silent.
     */
    public ExerciseController.SaveListener saveListener = new ExerciseController.SaveListener() {

        @Override
        public void onSaved(boolean isDraft) {
            if (isDraft) {
                UiHelper.showToast("答案已保存");
            }
        }

        @Override
        public void onUploadFailed(boolean isDraft) {
            if (isDraft) {
                UiHelper.showToast("答案上传失败");
            }
        }

        @Override
        public void onSaveFinished() {

        }

    };

    public void saveAnswer(int i) {
        // Skipped while questions are missing or i is out of range.
        if (questions == null || questions.size() <= i) {
            return;
        }
        long questionId = questions.get(i).getId();
        // Saves whatever the editor shows, under question i. onQuestionSlide relies on this, since
        // the editor still holds the old question when it is called.
        String answer = essayAnswerEditPage.getAnswer();
        getController().saveAnswer(questionId, answer, elapsedSeconds, saveListener);
    }

    protected void openPdf() {
        // Returns until the paper has loaded.
        if (paperViewModel == null ||
                paperViewModel.getPaperLiveData() == null ||
                paperViewModel.getPaperLiveData().getValue() == null) {
            return;
        }

        PaperSolution solution = paperViewModel.getPaperLiveData().getValue();
        long version = AppInfoService.getInstance().getAppInfo().getGlobalVersion();
        // A positive paperId opens the paper as "exercise". Otherwise the exercise id is used with
        // "single_exercise". For example, paperId 0 and exerciseId 77 opens 77 as
        // "single_exercise".
        long paperId = this.paperId > 0 ? this.paperId : exerciseId;
        String paperType = this.paperId > 0 ? "exercise" : "single_exercise";
        Sheet sheet = exerciseViewModel.getExercise().getValue().getSheet();
        String name = sheet != null ? sheet.getName() : null;
        // The sheet name is used when present; otherwise the paper's name is used.
        name = StringUtils.isEmpty(name) ? solution.getName() : name;
        PaperPdfCache.openPaperPdf(getActivity(), paperId, version, name, paperType, false, "type_paper");
    }

    public void clearScratchData() {
        if (getController() == null
                || getController().getExercise() == null
                || getController().getExercise().getValue() == null) {
            return;
        }
        // Ids are cast to int because the scratch store is keyed by int exercise and question ids.
        int exerciseId = (int) getController().getExercise().getValue().getId();
        for (QuestionSolution question : questions) {
            int questionId = (int) question.getId();
            ScratchDataStore.remove(exerciseId, questionId);
        }
    }

    private ScratchFragment.Host scratchHost = new ScratchFragment.Host() {
        @Override
        public int getViewWidth() {
            // Returns the loaded exercise's id cast to int, the same value clearScratchData uses
            // as the store key, or 0 before the exercise has loaded.
            if (exerciseViewModel != null &&
                    exerciseViewModel.getExercise() != null &&
                    exerciseViewModel.getExercise().getValue() != null) {
                return (int) exerciseViewModel.getExercise().getValue().getId();
            } else {
                return 0;
            }
        }

        @Override
        public int getViewHeight() {
            // Returns the current question's id cast to int.
            return (int) questions.get(currentIndex).getId();
        }

        @Override
        public void onAttached() {
            View container = findViewById(AppResources3.id.scratch_container);
            // The container is shown with an animation when the fragment attaches.
            container.setVisibility(View.VISIBLE);
            AnimationHelper.startAnimation(container, 1);
        }

        @Override
        public boolean handleBackPress() {
            // Finds the fragment by the simple-name tag used in showScratch and removes it with an
            // exit animation. commitAllowingStateLoss lets the change happen even after state was
            // saved. Clearing scratchShown sends later back presses to the exit dialog again.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, AppResources3.anim.view_out_top_down, 0, 0);
            transaction.remove(getSupportFragmentManager()
                    .findFragmentByTag(ScratchFragment.class.getSimpleName()));
            transaction.commitAllowingStateLoss();
            scratchShown = false;
            return true;
        }

        @Override
        public boolean saveState(int exerciseId, int questionId, int scrollX, int scrollY, ScratchStroke[] paths, int nextStroke) {
            ScratchData data = ScratchDataStore.get(exerciseId, questionId);
            if (data == null) {
                data = new ScratchData(exerciseId, questionId);
            }

            // Returns false and stores nothing only when both the new and the stored strokes are
            // empty. Erasing every stroke of a question that had some still saves, with empty
            // paths, and returns true.
            if (paths.length == 0
                    && CollectionUtils2.isEmpty(data.getPaths())) {
                return false;
            }

            data.setPaths(paths);
            data.setScratchScrollX(scrollX);
            data.setScratchScrollY(scrollY);
            data.setNextStroke(nextStroke);
            ScratchDataStore.save(exerciseId, questionId, data);
            return true;
        }

        @Override
        public Pair<Pair<Integer, Integer>, Pair<ScratchStroke[], Integer>> loadState(int exerciseId, int questionId) {
            ScratchData data = ScratchDataStore.get(exerciseId, questionId);
            if (data != null) {
                // Packs scroll position and strokes as ((scrollX, scrollY), (paths, nextStroke)).
                // Returns null when nothing is stored.
                return new Pair<>(
                        new Pair<>(data.getScratchScrollX(), data.getScratchScrollY()),
                        new Pair<>(data.getPaths(), data.getNextStroke())
                );
            } else {
                return null;
            }
        }
    };

    protected void showScratch() {
        ScratchFragment scratchFragment = new ScratchFragment();
        // The host is attached before the fragment is added, so it can answer the fragment's calls
        // once the fragment is running.
        scratchHost.attach(scratchFragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(AppResources3.id.scratch_container, scratchFragment,
                ScratchFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
        scratchShown = true;
    }

    /**
     * Seconds spent on the current question. refreshTimer resets it, each tick adds one, and
     * saveAnswer stores it.
     */
    protected int elapsedSeconds = 0;
    /**
     * Integer.MAX_VALUE ms is about 2,147,483 s, roughly 24.8 days, so the countdown runs for the
     * whole session and onFinish has nothing to do.
     */
    protected CountDownTimer2 timer = new CountDownTimer2(Integer.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            onTimerTick();
        }

        @Override
        public void onFinish() {
        }
    };

    protected void onTimerTick() {
        // Counts one second per tick and ignores millisUntilFinished.
        elapsedSeconds++;
        updateTimerView();
    }

    protected void refreshTimer(int questionIndex) {
        // For example, a stored answer with time 125 shows 125 and continues from there. A
        // question with no stored answer starts at 0.
        if (getUserAnswer(questionIndex) != null && getUserAnswer(questionIndex).getAnswer() != null){
            elapsedSeconds = (int) getUserAnswer(questionIndex).getTime();
        } else {
            elapsedSeconds = 0;
        }
        updateTimerView();
    }

    protected void updateTimerView() {
        timerView.updateTime(elapsedSeconds);
    }

    protected void startTimer() {
        if (timer != null) {
            // Cancel before start, so repeated resumes never leave two countdowns ticking.
            timer.cancel();
            timer.start();
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Gives the type label used in statistics events, and "unknown" for any source not listed
     * (a route without "from", such as the camp exercise path, included).
     */
    private String getTypeName(){
        String type = "unknown";
        // Search sources share the labels of their plain counterparts, the same pairing openReport
        // uses for its routes.
        switch (from == null ? "" : from) {
            case "paper":
            case "search_paper":
                type = "套题";
                break;
            case "single":
            case "search_single":
                type = "单题";
                break;
            case "pian_duan":
                type = "片段";
                break;
            case "mini.jam":
                type = "小模考";
                break;
            case "jam":
                type = "模考";
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_exercise_activity;
    }
}
