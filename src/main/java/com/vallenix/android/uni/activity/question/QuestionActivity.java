/*
 * Runs a timed exercise session: it loads or creates an exercise, shows its questions in a
 * ViewPager through QuestionPagerAdapter, records each answer into the exercise's user-answer map,
 * and batches those answers to the server until a final submit. A Loader does the blocking work of
 * fetching the exercise and every question, and onAfterLoad then builds the pager and opens the
 * page after the last answered question. Answers flow from fragment host callbacks into
 * recordAnswer, then saveAnswer, then maybeSaveAnswers, which spaces out SubmitAnswersRequest2
 * calls by elapsed time and pending count. Submitting chains the answer upload, a status commit
 * and a refetch in one ApiRequestTask, and protected empty hooks let subclasses adjust loading,
 * paging, submitting and exiting.
 */
package com.vallenix.android.uni.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.course.CourseConfig;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsQuestionActivity;
import com.vallenix.android.uni.fragment.BaseAnswerCardFragment;
import com.vallenix.android.uni.fragment.PopupImageTipFragment;
import com.vallenix.android.uni.fragment.PopupTipFragment;
import com.vallenix.android.uni.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionWritingFragment;
import com.vallenix.android.uni.fragment.TipFragment;
import com.vallenix.android.uni.fragment.UniQuestionFragment;
import com.vallenix.android.uni.fragment.WritingFragment;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.QuestionCountDownView;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ArrayUtils;
import unnamed.AnimationHelper;
import unnamed.AnswerUtils;
import unnamed.AppRuntime;
import unnamed.ArgsIntent;
import unnamed.ApiCallback;
import unnamed.ApiRequestTask;
import unnamed.BroadcastRegistry;
import unnamed.CampThemeHelper;
import unnamed.CollectManager;
import unnamed.CollectionUtils2;
import unnamed.ContextDelegate;
import unnamed.CourseManager;
import unnamed.CourseSetManager3;
import unnamed.DateUtils2;
import unnamed.DecreaseWrongQuestionIntent;
import unnamed.DataLoaderCallback;
import unnamed.DialogButtonClickIntent;
import unnamed.DialogCanceledIntent;
import unnamed.EnvironmentInfo;
import unnamed.EventLogger;
import unnamed.ExerciseCache;
import unnamed.ExerciseRequest;
import unnamed.ExerciseStatusRequest;
import unnamed.ExerciseTimer;
import androidx.fragment.app.FragmentTransaction;
import unnamed.HomeMenuRequest;
import unnamed.IdleTimer;
import unnamed.KeypointCache;
import unnamed.KvTable;
import unnamed.LifecyclePage;
import unnamed.LoginErrorHandler;
import unnamed.LogUtils;
import unnamed.QuestionDataCache;
import unnamed.QuestionIntent;
import unnamed.QuestionLoader;
import unnamed.QuestionSheet;
import unnamed.QuestionTypes;
import unnamed.RequestCallbackAdapter;
import unnamed.ActivityLauncher2;
import unnamed.ScratchController;
import unnamed.ScratchStroke;
import unnamed.SheetTypes;
import unnamed.SimpleApiCallback;
import unnamed.StatusBarUtils;
import unnamed.SubmitAnswersRequest2;
import unnamed.ToastUtils;
import unnamed.TipController;
import unnamed.TouristLimitManager;
import unnamed.UmengStatistics;
import unnamed.UniAppConfig;
import unnamed.UniQuestionState;
import unnamed.UnsureQuestionCache;
import unnamed.UiHelper;
import unnamed.UserReportRequest;
import unnamed.UserSession;

/**
 * Activity reached through the router; fields marked PathVariable and RequestParam are filled from
 * the route, and restoreState falls back to intent extras only while from or exerciseId are still
 * not positive.
 */
@Route("/{tiCourse}/exercise/questions")
public class QuestionActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {
    private static final String CLASS_NAME = "com.vallenix.android.uni.activity.question.QuestionActivity";

    /**
     * Loads question bodies by position in the filtered question-id list; it is created in
     * loadData or, after recreation, in restoreState, and stays null until then, which is why the
     * got.question handler checks it.
     */
    protected QuestionLoader questionData;
    @ViewId(R.id.container_single_fragment)
    private ViewGroup containerSingleFragment;
    @ViewId(R.id.container_tip)
    private ViewGroup containerTip;
    @BindView
    protected ActionBar questionBar;
    /**
     * The live exercise; its user-answer map is written on the UI thread and by background work,
     * and that map object serves as the lock. finish() sets it to null, and many helpers
     * dereference it unchecked, so they only work while an exercise is loaded.
     */
    public Exercise exercise;
    @ViewId(R.id.view_pager)
    private ViewPager viewPager;
    /**
     * Course prefix used for fetching the exercise, the collect list and the exercise cache; it
     * defaults to the prefix CourseManager reports as current.
     */
    @PathVariable
    protected String coursePrefix = CourseManager.getInstance().getCurrentPrefix();
    /**
     * Answers recorded since the last upload, keyed by the answer's question index (its sheet
     * index), so answering the same question twice keeps one entry. It is cleared after each
     * upload and on a successful submit, and refilled if an upload callback restores answers.
     */
    protected final Map<Integer, UserAnswer> unsavedAnswers = new HashMap<Integer, UserAnswer>();
    // 在存储答案之前可以减免存储服务调用。
    private boolean answerChanged;
    /**
     * While true, finish() shows the exit-tip dialog instead of leaving; recordAnswer sets it and
     * exitWithoutSaving clears it before calling finish() again.
     */
    private boolean exitPending;
    /**
     * Wall-clock millis of the last upload attempt; -1 means none yet, in which case the first
     * non-forced check starts the clock at the current time instead of counting from zero.
     */
    private long lastSaveTime = -1;
    /**
     * Whether answering is allowed; the overlay answer card reads it to show its commit button,
     * questionCallback reports it as visibility, and finish() uses it to pick the exit hook when
     * from is 10.
     */
    protected boolean answerEnabled = true;
    /**
     * Gates the exercise timer: onResume and onAfterLoad resume it only when true, and the time
     * button ignores taps when false.
     */
    protected boolean canSave = true;
    @BindView
    public TextView barTimeTextView;
    @BindView
    protected ImageView barTimeImageView;
    @BindView
    protected ImageView barScratchView;
    @BindView
    protected ImageView barDownloadView;
    @BindView
    protected ImageView barMoreView;
    @BindView
    protected ImageView barAnswerCardView;
    @BindView
    protected View barTimeView;
    @ViewId(R.id.question_count_down)
    public QuestionCountDownView countDownView;

    /**
     * Counts exercise time; each time an answer is saved its elapsed seconds are added to that
     * answer's time.
     */
    private ExerciseTimer timer;
    /**
     * Fires after 480000 ms (8 minutes) without key or touch input, as set up in onCreate.
     */
    private IdleTimer idleTimer;
    /**
     * Cache behind getSheet(), which replaces it whenever an exercise with a sheet is present.
     */
    private QuestionSheet questionSheet;

    /**
     * Parsed from the "form" extra when no exerciseId extra is given; while it is set and no
     * exercise exists, loading creates a new exercise from it instead of fetching one.
     */
    private CreateExerciseApi.CreateExerciseForm createForm;
    /**
     * Question type per sheet index, filled in loadData by loading every question; getQuestionType
     * returns 0 while it is empty, and having it together with exercise lets a restored activity
     * skip reloading.
     */
    private int[] exerciseQuestionTypes;
    /**
     * Page shown before the latest selection; the pager listener saves that page's blank answer
     * when leaving it, and the value survives recreation through the page bundle.
     */
    private int lastPageIndex;

    private QuestionPagerAdapter pagerAdapter;
    /**
     * Width and height reported per question index by question fragments; created on the first
     * report and read back by getMaterialPosition.
     */
    private SparseArray<int[]> pageSelections;

    @ViewId(R.id.container_custom)
    protected ViewGroup customContainer;

    /**
     * questionCallback.hasNext() returns true only while this stays 2.
     */
    protected int exerciseMode = 2;
    /**
     * Entry source from the route or the "from" extra, -1 when absent. Specific values change
     * behaviour: 10 in finish() and submitExercise, 22 for the scratch pad and theme, 6 after
     * loading, and every value forms part of the tourist-limit key.
     */
    @RequestParam
    protected int from = -1;
    @RequestParam
    protected int exerciseId;
    /**
     * Millis of the last onPause, 0 before the first one; onResume compares it against a 30-minute
     * gap.
     */
    private long pauseTime = 0;
    /**
     * Answer-card states, one per filtered question, built on first use and updated in place on
     * each getAnswerItem call.
     */
    private AnswerItem.ChoiceState[] answerItems;
    /**
     * Host for the scratch-pad overlay: back press removes the overlay and reports the press as
     * handled, and stroke state is stored and read through ScratchController.
     */
    private ScratchFragment.Host scratchCallback = new ScratchFragment.Host() {

        @Override
        public boolean handleBackPress() {
            hideFragment(ScratchFragment.class);
            return true;
        }

        @Override
        public int getViewWidth() {
            return getSheet().getExercise().getId();
        }

        @Override
        public int getViewHeight() {
            return getQuestionId(currentQuestionIndex());
        }

        @Override
        public boolean saveState(int id, int viewWidth, int viewHeight, int density, ScratchStroke[] strokes,
                                 int strokesCount) {
            return ScratchController.getInstance().saveScratchState(id, viewWidth, viewHeight, density, strokes,
                    strokesCount);
        }

        @Override
        public Pair<Pair<Integer, Integer>, Pair<ScratchStroke[], Integer>> loadState(int viewWidth, int id) {
            return ScratchController.getInstance().getScratchState(viewWidth, id);
        }

        @Override
        public void onAttached() {
            // Plays the enter animation on the single-fragment container once the scratch pad
            // attaches.
            AnimationHelper.startAnimation(containerSingleFragment, 1);
        }
    };

    /**
     * Host for the overlay answer card (SingleQuestionAnswerCardFragment); most calls forward to
     * answerCardCallback, while back press removes the overlay and getCount exposes the timer
     * count so the card can show elapsed time.
     */
    private AnswerCardListener answerCardListener = new AnswerCardListener() {
        @Override
        public boolean isFinishable() {
            return answerEnabled;
        }

        @Override
        public void jumpToQuestion(int index) {
            // The back press runs first so the overlay card is closed before the pager moves to
            // the chosen question's page.
            onBackPressed();

            answerCardCallback.jumpToQuestion(index);
        }

        @Override
        public Chapter[] getChapters() {
            return answerCardCallback.getChapters();
        }

        @Override
        public void onSubmit() {
            answerCardCallback.onSubmit();
        }

        @Override
        public Exercise getExercise() {
            return answerCardCallback.getExercise();
        }

        @Override
        public boolean onAnswerCardBackPressed() {
            hideFragment(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItem.ItemState getAnswerItem(int i) {
            return answerCardCallback.getAnswerItem(i);
        }

        @Override
        public void onHostAttached() {
            AnimationHelper.startAnimation(containerSingleFragment, 1);
        }

        @Override
        public int getCount() {
            return timer.getCount();
        }

        @Override
        public boolean hasNextChapter() {
            // Returning true makes SingleQuestionAnswerCardFragment.refreshViews show its time
            // container and fill it from getCount.
            return true;
        }

        @Override
        public boolean isReadOnly() {
            // Unlike answerCardCallback, the overlay card reports itself read-only.
            return true;
        }
    };

    /**
     * Host for answer-card pages inside the pager and target of answerCardListener's forwarding;
     * it maps question indices to pages, reads chapters from the current sheet and decides how a
     * submit is confirmed.
     */
    private QuestionAnswerCardFragment.AnswerCardChapterProvider answerCardCallback =
            new QuestionAnswerCardFragment.AnswerCardChapterProvider() {

        @Override
        public void jumpToQuestion(int i) {
            // The adapter turns the question index into its page position, which can differ from
            // the index because chapter and answer-card pages also occupy positions.
            int page = pagerAdapter.getQuestionPage(i);
            viewPager.setCurrentItem(page);
        }

        @Override
        public Chapter[] getChapters() {
            return getSheet().getChapters();
        }

        @Override
        public boolean onAnswerCardBackPressed() {
            return false;
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public void onSubmit() {

            // A statistics event is logged only when this instance is the MiniMkdsQuestionActivity
            // subclass.
            if (getActivity() instanceof MiniMkdsQuestionActivity) {
                EventLogger.logEventWithId(10012605L);
            }

            // Submits at once only when the exercise reports every question done for the stored
            // type array; otherwise the confirm dialog is shown and its confirm click, handled in
            // onBroadcast, calls submit().
            if (exercise.isAllQuestionsDone(getCourseId(), exerciseQuestionTypes)) {
                submit();
            } else {
                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_question_sheet_submit_pageshow_alert");
                mContextDelegate.showDialog(SubmitExerciseConfirmDialog.class);
            }
        }

        @Override
        public void onHostAttached() {
        }

        @Override
        public AnswerItem.ItemState getAnswerItem(int i) {
            return QuestionActivity.this.getAnswerItem(i);
        }

        @Override
        public boolean hasNextChapter() {
            return false;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }
    };
    /**
     * Host given to each UniQuestionFragment; the indices it receives are positions in the
     * filtered list and are converted to sheet indices before the user-answer map is touched.
     */
    private UniQuestionFragment.QuestionHost questionCallback = new UniQuestionFragment.QuestionHost() {
        // Default for getMaterialPosition; the same array instance is returned for every index
        // with no stored size, so changing it would change the default for all of them.
        final private int[] emptyPair = new int[]{0, 0};

        @Override
        public Question getQuestion(int index) {
            return QuestionActivity.this.getQuestion(index);
        }

        @Override
        public boolean isVisible() {
            return answerEnabled;
        }


        @Override
        public void saveAnswer(int questionIndex, Answer answer) {
            // Example: if filtered position 2 maps to sheet index 5, the answer is recorded under
            // 5, and when it counts as done autoAdvance(2) may move to the next page.
            int index = toSheetIndex(questionIndex);
            recordAnswer(index, answer);
            if (answer.isDone()) {
                autoAdvance(questionIndex);
            }
        }

        @Override
        public boolean isAnswerChecked(int index) {
            // Unsure marks are kept per course and exercise in UnsureQuestionCache and looked up
            // by the index as given.
            return UnsureQuestionCache.getInstance().isUnsure(getCourseId(), exerciseId, index);
        }

        @Override
        public void updateMaterialSize(int index, int width, int height) {
            // The map is created on the first size report, so getMaterialPosition must handle it
            // still being null.
            if (pageSelections == null) {
                pageSelections = new SparseArray<>();
            }

            pageSelections.put(index, new int[]{width, height});
        }

        @Override
        public boolean hasNext() {
            return exerciseMode == 2;
        }

        @Override
        public boolean isAnswered(int questionIndex) {
            return getExerciseData().isOptional(questionIndex);
        }

        @Override
        public int[] getMaterialPosition(int index) {
            if (pageSelections == null) {
                return emptyPair;
            }

            return pageSelections.get(index, emptyPair);
        }

        @Override
        public void setQuestionFlag(int index, boolean isMarked) {
            // Persists the unsure mark immediately in UnsureQuestionCache, keyed by course,
            // exercise and index.
            UnsureQuestionCache.getInstance().updateUnsure(getCourseId(), exerciseId, index, isMarked);
        }

        @Override
        public boolean hasPrevious() {
            // False only for exercises SheetTypes.isType1Exercise accepts.
            return !SheetTypes.isType1Exercise(exercise);
        }

        @Override
        public int getCurrentIndex() {
            return currentQuestionIndex();
        }

        @Override
        public void clearAnswer(int questionIndex) {
            questionData.prefetch(questionIndex);
        }

        @Override
        public QuestionSheet getExerciseData() {
            return getSheet();
        }

    };
    /**
     * Host for the full-screen WritingFragment: exiting removes it, and a saved answer is recorded
     * and then pushed back into the pager's page for that question so its answer view matches.
     */
    private WritingFragment.WritingCallback writingCallback = new WritingFragment.WritingCallback() {
        @Override
        public void onExit() {
            hideFragment(WritingFragment.class);
        }

        @Override
        public void onAnswerSaved(int index, Answer answer) {
            // The page at the question's position is cast to QuestionWritingFragment, so this
            // callback is only meant for writing questions.
            recordAnswer(toSheetIndex(index), answer);
            ((QuestionWritingFragment) pagerAdapter.getFragment(viewPager, pagerAdapter.getQuestionPage(index)))
                    .updateAnswerView();
        }

        @Override
        public void onAttached() {
            AnimationHelper.startAnimation(containerSingleFragment, 1);
        }
    };
    /**
     * Delegate for writing-question pages; it reads loaded questions and the sheet, persists
     * unsure marks, and opens the writing editor.
     */
    private QuestionWritingFragment.Delegate questionWritingCallback = new QuestionWritingFragment.Delegate() {
        @Override
        public Question getQuestion(int questionIndex) {
            return (Question) questionData.getLoadedItem(questionIndex);
        }

        @Override
        public void saveAnswer(int questionIndex) {
            questionData.prefetch(questionIndex);
        }

        @Override
        public QuestionSheet getExerciseController() {
            return getSheet();
        }

        @Override
        public boolean isMarked(int index) {
            return UnsureQuestionCache.getInstance().isUnsure(getCourseId(), exerciseId, index);
        }

        @Override
        public void setMarked(int index, boolean checkState) {
            UnsureQuestionCache.getInstance().updateUnsure(getCourseId(), exerciseId, index, checkState);
        }

        @Override
        public void openWriting(int index) {
            // The editor is added only when none is tagged with WritingFragment's simple name, so
            // repeated taps do not stack editors.
            if (getSupportFragmentManager().findFragmentByTag(WritingFragment.class.getSimpleName()) == null) {

                // The editor starts from the stored WritingAnswer text, or from an empty string
                // when there is no sheet, no user answer for the index, or no answer inside it.
                WritingFragment writingFragment = WritingFragment.newInstance(index,
                        getExerciseController() != null && getExerciseController().getUserAnswer(index) != null
                                && getExerciseController().getUserAnswer(index).getAnswer() != null
                                ? ((WritingAnswer) (getExerciseController().getUserAnswer(index).getAnswer())).getAnswer() : "");
                writingFragment.setCallback(writingCallback);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container_single_fragment, writingFragment,
                        WritingFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }

        }
    };
    /**
     * Gives the adapter the host object for each kind of page it creates, plus the current sheet.
     */
    private QuestionPagerAdapter.QuestionFragmentProvider pagerCallback = new QuestionPagerAdapter.QuestionFragmentProvider() {
        @Override
        public UniQuestionFragment.QuestionHost getQuestionFragmentFactory() {
            return questionCallback;
        }

        @Override
        public BaseAnswerCardFragment.AnswerCardHost getAnswerCardFactory() {
            return answerCardCallback;
        }

        @Override
        public QuestionSheet getExerciseData() {
            return QuestionActivity.this.getSheet();
        }

        @Override
        public QuestionWritingFragment.Delegate getWritingFactory() {
            return questionWritingCallback;
        }
    };
    private PopupTipFragment.PopupTipCallback popupTipCallback = new PopupTipFragment.PopupTipCallback() {

        @Override
        public void onShow() {
            // Animates the tip container in when a popup tip appears.
            AnimationHelper.startAnimation(containerTip, 3);
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public boolean onTipBackPressed() {
            // Back press while a tip is up calls UiHelper.showFragment with the tip's tag and a
            // fade-out animation, and is reported as handled.
            UiHelper.showFragment(PopupTipFragment.class.getSimpleName(), R.anim.view_out_alpha);
            return true;
        }
    };
    /**
     * On each tick, writes the count as a clock in the title bar and, when the overlay answer card
     * is present, updates its time too.
     */
    private ExerciseTimer.TimerListener timerCallback = new ExerciseTimer.TimerListener() {
        @Override
        public void onCountChanged(int count) {
            barTimeTextView.setText(DateUtils2.formatClock(count));
            QuestionAnswerCardFragment fragment = (QuestionAnswerCardFragment) findFragment(QuestionAnswerCardFragment.class);
            if (fragment != null) {
                fragment.updateTime(count);
            }
        }

        @Override
        public void onRunningChanged(boolean running) {
        }
    };


    /**
     * Order matters: both timers must exist before restoreState, which may restore the exercise
     * timer, and the tourist check may close the activity before listeners are attached or loading
     * starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmengStatistics.getInstance().sendEvent(getActivity(), "fb_question_start_pageview");

        timer = new ExerciseTimer();
        timerCallback.attach(timer);
        // After 8 minutes without input, stops idle tracking, pauses the exercise timer and shows
        // a tip; closing the tip restarts both.
        idleTimer = new IdleTimer(480000L, new IdleTimer.IdleListener() {
            @Override
            public void onIdle() {
                idleTimer.stop();
                timer.pause();
                mContextDelegate.showFragment(TipFragment.class, TipFragment.newArguments("",
                        "你已长时间没有操作，练习自动暂停", "点击任意位置继续")).setCloseListener(new TipFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        idleTimer.start();
                        timer.resume();
                    }
                });
            }
        });

        restoreState(savedInstanceState);
        // The limit key joins the submit-success action with the entry source; for example from 3
        // gives "question.submit.succ_3".
        if (TouristLimitManager.getInstance().isOverLimit(String.format("%s_%s", "question.submit.succ", this.from))) {
            // This goes through the finish() override; with no exercise loaded and exitPending
            // false it reaches the framework finish directly.
            finish();
            TouristLimitManager.getInstance().showTouristPrompt(AppRuntime.getInstance().getCurrentActivity());
            return;
        }

        initListeners();
        loadExerciseAsync(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event resets the idle countdown before normal dispatch.
        idleTimer.markActive();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch event resets the idle countdown before normal dispatch.
        idleTimer.markActive();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores the flag and broadcasts it under "question.answer.enable" so listening question views
     * can follow.
     */
    protected void setAnswerEnabled(boolean enabled) {
        this.answerEnabled = enabled;

        Intent intent = new Intent("question.answer.enable");
        intent.putExtra("question.answer.enable", enabled);

        LoginErrorHandler.getInstance().sendBroadcast(intent);
    }

    /**
     * Editable state drives the time controls and the timer: enabling resumes timing when an
     * exercise exists, disabling stops ticking.
     */
    protected void setEditable(boolean editable) {
        canSave = editable;
        updateTimeViews(editable);
        if (canSave) {
            if (exercise != null) {
                timer.resume(exercise, true);
            }
        } else {
            timer.stopTicking();
        }
    }

    /**
     * Reads identifiers first, then reloads large state if this is a recreation.
     */
    protected void restoreState(Bundle savedInstanceState) {
        // A positive from supplied through the route wins over the intent extra.
        if (from <= 0 && getIntent().hasExtra("from")) {
            from = getIntent().getIntExtra("from", -1);
        }
        // With an exerciseId extra the existing exercise is loaded; without one, the "form" extra
        // is parsed so a new exercise can be created.
        if (getIntent().hasExtra("exerciseId")) {
            if (exerciseId <= 0) {
                exerciseId = getIntent().getIntExtra("exerciseId", 0);
            }
        } else {
            createForm = CreateExerciseApi.CreateExerciseForm.fromJson(getIntent().getStringExtra("form"));
        }

        // Large state lives in the AppRuntime page bundle under the hash code saved in
        // onSaveInstanceState; exercise must be restored before the loader, because
        // createPageLoader reads question ids through getSheet().
        if (savedInstanceState != null && savedInstanceState.containsKey("page.bundle.hashcode")) {
            int hashcode = savedInstanceState.getInt("page.bundle.hashcode");
            AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(hashcode, true);
            if (pageBundle.containsKey("exercise")) {
                exercise = pageBundle.getValueAs("exercise", Exercise.class);
                exerciseId = exercise.getId();
                questionData = createPageLoader(getSheet().getQuestionIds());
                questionData.restoreFromStore(pageBundle, Question[].class);
            }
            if (pageBundle.containsKey("exerciseQuestionType")) {
                exerciseQuestionTypes = pageBundle.getValueAs("exerciseQuestionType", int[].class);
            }

            if (pageBundle.containsKey("last_page_index")) {
                lastPageIndex = pageBundle.getValueOfType("last_page_index", 0);
            }

            if (pageBundle.containsKey("question_timer")) {
                timer.restore(pageBundle.getValueOfType("question_timer", ""));
            }

            // Clearing the bundle after reading means each saved bundle is consumed once.
            AppRuntime.getInstance().clearPageBundle(hashcode);
        }
    }

    /**
     * Fragments recreated by the fragment manager do not carry the anonymous callbacks, so each is
     * reattached here by type. The SingleQuestionAnswerCardFragment check must come before the
     * plain answer-card branch, since it is a subclass and would otherwise receive the pager host.
     */
    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);

        if (fragment instanceof UniQuestionFragment) {
            UniQuestionFragment questionFragment = (UniQuestionFragment) fragment;
            questionCallback.attach(questionFragment);
        } else if (fragment instanceof QuestionAnswerCardFragment) {
            if (fragment instanceof SingleQuestionAnswerCardFragment) {
                answerCardListener.attachTo((QuestionAnswerCardFragment) fragment);
                answerCardListener.onHostAttached();
            } else {
                answerCardCallback.attachTo((QuestionAnswerCardFragment) fragment);
            }
        } else if (fragment instanceof ScratchFragment) {
            scratchCallback.attach((ScratchFragment) fragment);
            scratchCallback.onAttached();
        } else if (fragment instanceof QuestionWritingFragment) {
            ((QuestionWritingFragment) fragment).setDelegate(questionWritingCallback);
        }
    }

    /**
     * Refreshes from the server after a long absence, then resumes screen-on, timing and idle
     * tracking.
     */
    @Override
    public void onResume() {
        super.onResume();

        long current = System.currentTimeMillis();

        // Only after more than 1800000 ms (30 minutes) in the background, with an exercise loaded,
        // is the server copy fetched, on a background thread.
        if (pauseTime != 0 && current - pauseTime > 1800000L && exercise != null) {
            mContextDelegate.postToBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        Exercise latest = fetchExercise();
                        // If it was submitted elsewhere, the server copy replaces the local one
                        // and the conflict dialog is shown, both on the UI thread.
                        if (latest.isSubmitted()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    exercise = latest;
                                    onExerciseSubmitted(true);
                                }
                            });
                        } else if (latest.getVersion() > exercise.getVersion()) {
                            // Under the answer map's lock, as the UI thread records answers.
                            synchronized (exercise.getUserAnswers()) {
                                // Server answers overwrite local entries with the same question
                                // index and local-only entries remain; for example local version 3
                                // against server version 5 takes version 5 plus the server's
                                // answers.
                                exercise.setVersion(latest.getVersion());
                                for (UserAnswer userAnswer : latest.getUserAnswers().values()) {
                                    exercise.getUserAnswers().put(userAnswer.getQuestionIndex(), userAnswer);
                                }
                                exercise.setUpdatedTime(System.currentTimeMillis());
                            }
                            Intent intent = new Intent("update.answer");
                            // -100 is sent as the arrayIndex here rather than a sheet index as
                            // recordAnswer sends.
                            intent.putExtra("arrayIndex", -100);
                            LoginErrorHandler.getInstance().sendBroadcast(intent);
                        }
                    } catch (Throwable throwable) {
                        LogUtils.error(this, throwable);
                    }
                }
            });
        }

        UiHelper.keepScreenOn(QuestionActivity.this);
        if (canSave) {
            // The false flag here differs from the true passed after loading and in setEditable.
            timer.resume(exercise, false);
        }
        // Subclasses can turn idle pausing off through isIdleTimerEnabled.
        if (isIdleTimerEnabled()) {
            idleTimer.start();
        }
    }

    /**
     * Goes through ExerciseCache with the current prefix and id; aborted requests and API failures
     * propagate to the caller.
     */
    protected Exercise fetchExercise() throws RequestAbortedException, ApiException {
        return ExerciseCache.getInstance().fetchExercise(coursePrefix, exerciseId);
    }

    /**
     * Only the hash code goes into the Bundle; the exercise, loaded questions, type array, last
     * page and serialized timer go into the AppRuntime page bundle under that code, which
     * restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page.bundle.hashcode", hashCode());
        AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(this.hashCode());
        // The exercise and its questions are stored only together, so a restore never gets one
        // without the other.
        if (exercise != null && questionData != null) {
            pageBundle.putValue("exercise", exercise);
            questionData.saveToStore(pageBundle);
        }
        if (!CollectionUtils2.isEmpty(exerciseQuestionTypes)) {
            pageBundle.putValue("exerciseQuestionType", exerciseQuestionTypes);
        }
        pageBundle.putValue("last_page_index", lastPageIndex);
        pageBundle.putValue("question_timer", timer.serialize());
        AppRuntime.getInstance().savePageBundle(this.hashCode());
    }

    /**
     * Resets selection and highlight state, stops the timer, records the pause time for onResume,
     * drops in-flight uploads, folds elapsed time into the current question, then uploads every
     * pending answer regardless of the throttle.
     */
    @Override
    public void onPause() {
        super.onPause();
        UbbSelectorPair.getInstance(getActivity()).reset();
        UniQuestionState.getInstance().clear();
        timer.stopTicking();
        pauseTime = System.currentTimeMillis();
        cancelSubmitAnswerRequests();
        if (exercise != null) {
            if (pagerAdapter != null) {
                saveCurrentAnswer();
            }
            if (!exercise.isSubmitted()) {
                maybeSaveAnswers(true);
            }
        }
        idleTimer.stop();
        UiHelper.allowScreenOff(QuestionActivity.this);
    }

    /**
     * Two-stage exit. While exitPending is set, the exit dialog is shown and nothing else happens.
     * Otherwise pending answers are uploaded with force; if an upload started,
     * UpdatingAnswerDialog is shown and the real finish is left to the upload's onFinish or to
     * cancelling that dialog. exercise is cleared either way.
     */
    @Override
    public void finish() {
        if (isExitPending()) {
            mContextDelegate.showDialog(getExitTipDialogClass());
            return;
        }
        boolean updatingAnswer = false;
        cancelSubmitAnswerRequests();
        if (exercise != null) {
            if (pagerAdapter != null) {
                saveCurrentAnswer();
            }
            if (!exercise.isSubmitted()) {
                updatingAnswer = maybeSaveAnswers(true);
            }

            // Cleared so that restoreUnsavedAnswers, which checks for a null exercise, no longer
            // re-queues answers once the user is leaving.
            exercise = null;
        }

        if (updatingAnswer) {
            mContextDelegate.showDialog(UpdatingAnswerDialog.class);
        } else {
            // Source 10 runs onSubmitFinished when answering was enabled and onCommitCleanup when
            // it was not, each after its statistics event.
            if (from == 10) {
                if (answerEnabled) {
                    UmengStatistics.getInstance().sendEvent(getActivity(), "fb_mkds_exam_goback");
                    onSubmitFinished();
                } else {
                    UmengStatistics.getInstance().sendEvent(getActivity(), "fb_mkds_exam_preview_goback");
                    onCommitCleanup();
                }
            }
            super.finish();
        }
    }

    /**
     * Subclasses can decide when leaving needs a confirmation.
     */
    protected boolean isExitPending() {
        return exitPending;
    }

    /**
     * Dialog used both for the exit prompt and for matching its cancel and button broadcasts, so
     * overriding changes both.
     */
    protected Class<? extends AlertDialogFragment> getExitTipDialogClass() {
        return QuestionExitTipDialog.class;
    }

    protected QuestionDataCache getHighlightHelper() {
        return QuestionDataCache.getInstance();
    }

    /**
     * Sets the result and calls the framework finish directly, skipping the exit prompt and answer
     * upload in finish().
     */
    protected final void finishWithResult(int resultCode) {
        setResult(resultCode);
        super.finish();
    }

    /**
     * Leaves immediately without the checks in finish(); used when loading fails or a loading or
     * saving dialog is cancelled.
     */
    public final void finishActivity() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 12 with RESULT_OK, the returned "life_time" replaces the timer's
        // elapsed value; a missing extra gives 0.
        if (resultCode == RESULT_OK && requestCode == 12) {
            long elapsedTime = intent.getLongExtra("life_time", 0);
            timer.setElapsed(elapsedTime);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Adds the dialog cancel and click events, question arrival and collection changes to the base
     * listeners; onBroadcast routes each.
     */
    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("DIALOG_CANCELED", this).addListener(
                "DIALOG_BUTTON_CLICKED", this).addListener("got.question", this).addListener(
                "do_collection", this);
    }

    /**
     * Dialog events are routed by dialog class: cancelling the commit dialog cancels requests,
     * cancelling a loading or saving dialog leaves at once, and cancelling the exit tip re-arms
     * exitPending from answerChanged. Button clicks submit, resolve a conflict, or exit past the
     * prompt.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCanceledIntent ev = new DialogCanceledIntent(intent);
            if (ev.isDialogOf(this, SubmitExerciseActivity.CommitExerciseDialog.class)) {
                mContextDelegate.cancelRequests();
            } else if (ev.isDialogOf(this, LoadingQuestionDialog.class) || ev.isDialogOf(this,
                    CreatingIntelligenceExerciseDialog.class) || ev.isDialogOf(this, UpdatingAnswerDialog.class)) {
                finishActivity();
            } else if (ev.isDialogOf(this, getExitTipDialogClass())) {
                exitPending = answerChanged;
            } else if (ev.isDialogOf(this, SubmitExerciseConfirmDialog.class)) {
                UmengStatistics.getInstance().sendEvent(getBaseContext(), "fb_question_sheet_cancel_submit");
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent ev = new DialogButtonClickIntent(intent);
            if (ev.isDialogOf(this, SubmitExerciseConfirmDialog.class)) {
                submit();
                countDoneAnswers();
                UmengStatistics.getInstance().sendEvent(getBaseContext(), "fb_question_sheet_confirm_submit");
            } else if (ev.isDialogOf(this, SubmitExerciseActivity.SubmitConflictedAlertDialog.class)) {
                onSubmitConflict();
            } else if (ev.isDialogOf(this, getExitTipDialogClass())) {
                exitWithoutSaving();
            }
        } else if (intent.getAction().equals("got.question")) {
            // A question that finished loading is opened only if it is the one on screen; indexOf
            // returns -1 for ids outside this exercise, which are ignored.
            QuestionIntent ev = new QuestionIntent(intent);
            if (questionData != null) {
                int index = questionData.indexOf(ev.getQuestionId());
                if (index >= 0 && index == currentQuestionIndex()) {
                    openQuestion(index);
                }
            }
        } else if (intent.getAction().equals("do_collection")) {
            if (intent.hasExtra("collected")) {
                updateCollection(intent.getBooleanExtra("collected", false));
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Walks filtered positions, maps each to its sheet index and counts answers that report done;
     * no sheet yields 0.
     */
    private int countDoneAnswers() {
        int answeredQuestionCount = 0;
        int count = getQuestionIds() == null ? 0 : getQuestionIds().length;
        int sheetIndex;

        for (int i = 0; i < count; i++) {
            sheetIndex = toSheetIndex(i);
            UserAnswer answer = getUserAnswer(sheetIndex);
            if (answer != null && answer.isDone()) {
                answeredQuestionCount++;
            }
        }
        return answeredQuestionCount;
    }

    /**
     * Clearing exitPending first lets the second finish() pass the prompt check and go on to
     * upload pending answers and close.
     */
    protected void exitWithoutSaving() {
        exitPending = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then text-selection handles are reset.
        super.onBackPressed();
        UbbSelectorPair.getInstance(getActivity()).reset();
    }

    /**
     * Audio playback shared across views is reset when the activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FbAudioView.AudioPlayerManager.getInstance().reset();
    }

    /**
     * Wires the title-bar buttons and a page listener that tells question fragments when they are
     * hidden or shown; it runs before loading finishes, so button handlers guard against a missing
     * adapter.
     */
    protected void initListeners() {
        questionBar.setListener(new ActionBar.ActionBarListenerAdapter() {
            @Override
            public void onItemClick(int itemId) {
                switch (itemId) {
                    case R.id.btn_answer_card:
                        // Flushes the blank-answer input of the visible question fragment before
                        // the card reads answer states.
                        saveCurrentBlankAnswer();
                        UbbSelectorPair.getInstance(getActivity()).reset();
                        UniQuestionState.getInstance().clear();
                        showAnswerCard();
                        break;
                    case R.id.btn_time:
                        // Taking a break is ignored while the exercise is not editable.
                        if (!canSave) {
                            return;
                        }
                        timer.pause();
                        // questionCount drops each unanswered question whose type is not a known
                        // type. Example: 10 questions, 6 done, 2 unanswered of unknown type and 2
                        // of known type give questionCount 8 and 2 remaining.
                        int totalCount = getQuestionIds() != null ? getQuestionIds().length : 0;
                        int questionCount = totalCount;
                        int doneQuestionCount = 0;
                        int sheetIndex;

                        for (int i = 0; i < totalCount; i++) {
                            sheetIndex = toSheetIndex(i);
                            UserAnswer answer = getUserAnswer(sheetIndex);
                            if (answer != null && answer.isDone()) {
                                doneQuestionCount++;
                            } else {
                                if (!QuestionTypes.isAnyKnownType(getQuestionType(sheetIndex))) {
                                    questionCount--;
                                }
                            }
                        }
                        // Selection handles and idle tracking are paused during the break; closing
                        // the tip restores the title-bar colour and restarts both timers.
                        UbbSelectorPair.getInstance(getActivity()).setPaused(true);
                        idleTimer.stop();
                        String message = String.format("共%d道题，还剩%d道未做", questionCount,
                                questionCount - doneQuestionCount);
                        TipFragment fragment = mContextDelegate.showFragment(TipFragment.class,
                                TipFragment.newArguments("休息一下", message, "点击任意位置继续"));
                        StatusBarUtils.setTitleBarColor(getActivity());
                        fragment.setCloseListener(new TipFragment.CloseListener() {
                            @Override
                            public void onClose() {
                                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_question_bar_time_continue");
                                StatusBarUtils.resetTitleBarColor(getActivity());
                                idleTimer.start();
                                timer.resume();
                            }
                        });
                        break;
                    case R.id.btn_download:
                        // What this button does is left to subclasses through onPrepareSubmit.
                        onPrepareSubmit();
                        break;
                    case R.id.btn_more:
                        saveCurrentBlankAnswer();
                        if (pagerAdapter != null && viewPager != null) {
                            // On a non-question page questionId stays -1 and the collect option is
                            // off.
                            int pageIndex = viewPager.getCurrentItem();
                            int questionId = -1;
                            boolean collectable = false;
                            if (pagerAdapter.isQuestionPage(pageIndex)) {
                                collectable = true;
                                int questionIndex = currentQuestionIndex();
                                questionId = getQuestionId(questionIndex);
                            }
                            UbbSelectorPair.getInstance(getActivity()).setPaused(true);
                            Bundle extra = null;
                            extra = createMoreDialogArgs(getCourseId(), questionId, 0, collectable, from);
                            mContextDelegate.showDialog(QuestionMoreDialogFragment.class, extra);
                        }
                        break;
                    case R.id.btn_scratch:
                        UbbSelectorPair.getInstance(getActivity()).reset();
                        UniQuestionState.getInstance().clear();
                        showScratch();
                        break;
                    default:
                        break;
                }
            }

            // Only UniQuestionFragment pages hold blank input to save; other page kinds are
            // skipped.
            private void saveCurrentBlankAnswer() {
                if (pagerAdapter != null && viewPager != null) {
                    Fragment fragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
                    if (fragment instanceof UniQuestionFragment) {
                        ((UniQuestionFragment) fragment).saveBlankAnswer();
                    }
                }
            }
        });

        // lastPage starts at 0 and tracks this listener's own idea of the current page; hide and
        // show run only when the position actually changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPage = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int tempIndex = lastPage;
                lastPage = position;
                if (tempIndex != lastPage) {
                    Fragment tempFragment = pagerAdapter.getFragment(viewPager, tempIndex);
                    if (tempFragment instanceof BaseQuestionFragment) {
                        ((BaseQuestionFragment) tempFragment).onPageHide();
                    }

                    Fragment fragment = pagerAdapter.getFragment(viewPager, lastPage);
                    if (fragment instanceof BaseQuestionFragment) {
                        ((BaseQuestionFragment) fragment).onPageShow();
                    }
                }
            }
        });

        viewPager.setBackgroundResource(R.color.bg_window);
    }

    /**
     * Enables or disables the three time controls together, then refreshes icons so they show the
     * matching drawable.
     */
    protected void updateTimeViews(boolean canSave) {
        barTimeView.setEnabled(canSave);
        barTimeImageView.setEnabled(canSave);
        barTimeTextView.setEnabled(canSave);
        refreshBarIcons();
    }

    /**
     * Loads through loader id 0 with a progress dialog picked by getDialogClass; onAfterLoad
     * destroys that loader once the result has been handled.
     */
    private void loadExerciseAsync(final Bundle savedInstanceState) {
        getSupportLoaderManager().initLoader(0, savedInstanceState, new DataLoaderCallback<Exercise>() {
            @Override
            public Exercise getData() {
                // Returns the exercise only when it and the type array were both restored,
                // otherwise null.
                return hasLocalExercise() ? exercise : null;
            }

            @Override
            public ContextDelegate getDelegate() {
                return mContextDelegate;
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getDialogClass() {
                return isCreatingIntelligence() ? CreatingIntelligenceExerciseDialog.class
                        : LoadingQuestionDialog.class;
            }

            // Does the blocking work: ensureExercise creates or fetches the exercise, then the
            // question where the user stopped is requested first and every question is loaded to
            // read its type. Returns null and clears exercise when there is no sheet.
            @Override
            public Exercise loadData() throws Exception {
                ensureExercise();
                if (exercise != null && exercise.getSheet() != null) {
                    int[] ids = getQuestionIds();
                    QuestionWithSolution[] questions = new QuestionWithSolution[ids.length];
                    if (questionData == null) {
                        questionData = createPageLoader(ids);
                    }
                    // Example with 10 questions: last done at position 4 requests 5 first, last
                    // done at 9 requests 9, and nothing done requests 0.
                    questionData.getItem(nextUnansweredIndex());
                    int questionCount = exercise.getSheet().getQuestionIds().length;
                    exerciseQuestionTypes = new int[questionCount];
                    // Types are stored by position over the sheet's full id list, which is how
                    // getQuestionType(sheetIndex) reads them back.
                    for (int i = 0; i < questionCount; i++) {
                        exerciseQuestionTypes[i] = ((Question) questionData.getItem(i)).getType();
                    }
                    if (!CollectionUtils2.isEmpty(getQuestionIds()) && shouldSyncOnLoad()) {
                        CollectManager.getInstance().addCollects(coursePrefix, getQuestionIds());
                    }
                    onLoadCompleted();
                    return exercise;
                }
                exercise = null;
                return null;
            }

            @Override
            public void onDataLoaded(Exercise data) {
                exercise = data;
            }

            // Failure shows a toast and leaves through finishActivity, skipping the exit prompt.
            @Override
            public void onLoadError(Throwable throwable) {
                ToastUtils.show(R.string.load_data_fail);
                finishActivity();
            }

            // Runs after the load in either outcome: no exercise ends the activity, an already
            // submitted one raises the conflict dialog, and otherwise the pager is built.
            @Override
            public void onAfterLoad() {
                getSupportLoaderManager().destroyLoader(0);

                if (exercise == null) {
                    showLoadFailure();
                } else if (exercise.isSubmitted()) {
                    onExerciseSubmitted(true);
                } else {
                    pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), exerciseId,
                            exerciseQuestionTypes, pagerCallback);
                    viewPager.setAdapter(pagerAdapter);

                    // This uses the single legacy listener slot of ViewPager, so the listener
                    // added in initListeners keeps running alongside it.
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {

                            UbbSelectorPair.getInstance(getActivity()).reset();
                            UniQuestionState.getInstance().setHighlightView((UniUbbView) null);
                            ArgsIntent intent = new ArgsIntent("highlight.ubbview");
                            mContextDelegate.registerBroadcast(intent);
                            // Leaving a question page saves its blank answer; lastPageIndex is
                            // updated last so this check still sees the previous page.
                            if (position != lastPageIndex && pagerAdapter.isQuestionPage(lastPageIndex)) {
                                refreshFragment(lastPageIndex);
                            }
                            if (pagerAdapter.isQuestionPage(position)) {
                                int questionIndex = pagerAdapter.getQuestionIndex(position);
                                Question question = (Question) questionData.getLoadedItem(questionIndex);
                                // Questions not loaded yet are skipped here; the got.question
                                // broadcast opens them once they arrive.
                                if (question != null) {
                                    openQuestion(questionIndex);
                                }
                            } else if (pagerAdapter.isChapterPage(position)) {
                                updateBottomBar();
                            } else {
                                updateBottomBar();
                            }
                            lastPageIndex = position;
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Pauses selection handles while dragging and resumes them on release;
                    // returning false leaves the pager's own paging intact.
                    viewPager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent ev) {
                            switch (ev.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    UbbSelectorPair.getInstance(getActivity()).setPaused(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    UbbSelectorPair.getInstance(getActivity()).setPaused(false);
                                    UniQuestionState.getInstance().clear();
                                    break;
                            }

                            return false;
                        }
                    });
                    int lastAnsweredIndex = lastAnsweredIndex();
                    // Example: last done at position 4 whose page is 6 opens page 7; with nothing
                    // done, page 0.
                    int page = lastAnsweredIndex == -1 ? 0 : pagerAdapter.getQuestionPage(lastAnsweredIndex) + 1;

                    viewPager.setCurrentItem(page);
                    // Setting the page already shown need not fire onPageSelected, so page 0 is
                    // opened explicitly here.
                    if (page == 0) {
                        if (pagerAdapter.isQuestionPage(0)) {
                            openQuestion(0);
                        } else {
                            updateBottomBar();
                        }
                    }

                    // Subclasses can skip syncing collects through shouldSyncOnLoad.
                    if (!CollectionUtils2.isEmpty(getQuestionIds()) && shouldSyncOnLoad()) {
                        CollectManager.getInstance().addCollects(coursePrefix, getQuestionIds());
                    }
                    if (canSave) {
                        timer.resume(exercise, true);
                    }
                    onPageChanged();
                    // For source 6 the done answers are counted once loading completes.
                    if (from == 6) {
                        countDoneAnswers();
                    }
                }
            }
        });
    }

    private void showLoadFailure() {
        UiHelper.showToast(R.string.load_data_fail);
        finishActivity();
    }

    /**
     * When creating from a form, a new exercise is created synchronously and its id adopted; once
     * exercise is set isCreatingIntelligence turns false, so the fetch below runs only when
     * neither route produced one.
     */
    protected void ensureExercise() throws ApiException, RequestAbortedException {
        if (isCreatingIntelligence()) {
            exercise = (Exercise) createExerciseApi().syncCall(getActivity());
            exerciseId = exercise.getId();
        }
        if (exercise == null) {
            exercise = fetchExercise();
        }
    }

    /**
     * Both the exercise and the type array must be present, which happens only after a restore.
     */
    private boolean hasLocalExercise() {
        return exercise != null && exerciseQuestionTypes != null;
    }

    /**
     * Callers pass only question pages, since the page is cast to UniQuestionFragment.
     */
    private void refreshFragment(int pageIndex) {
        // 尽最大努力提前保存当前答案
        UniQuestionFragment fragment = (UniQuestionFragment) pagerAdapter.getFragment(viewPager, pageIndex);
        fragment.saveBlankAnswer();
    }

    /**
     * Shows the multi-select tip if due, routes text selection to the highlight store, updates the
     * bar, then prefetches around the question.
     */
    private void openQuestion(final int questionIndex) {
        showQuestionTip(questionIndex);
        UbbSelectorPair.getInstance(getActivity()).setListener(new UbbSelectorPair.SelectionListener() {
            @Override
            public void onCopyOrHighlight(String text, HighlightAreas area) {
                // Highlight areas are saved and a "highlight.ubbview" broadcast lets question
                // views redraw.
                QuestionDataCache.getInstance().saveHighlightAreas(area);
                ArgsIntent intent = new ArgsIntent("highlight.ubbview");
                mContextDelegate.registerBroadcast(intent);
            }

            @Override
            public void onHighlightChanged(HighlightAreas area) {
                QuestionDataCache.getInstance().saveHighlightAreas(area);
                ArgsIntent intent = new ArgsIntent("highlight.ubbview");
                mContextDelegate.registerBroadcast(intent);
            }
        });
        updateBottomBar();
        // Prefetch is posted to run after the current UI work; failures are logged so they cannot
        // crash the UI thread.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    questionData.prefetch(questionIndex);
                } catch (Throwable th) {
                    LogUtils.error(this, th);
                }
            }
        });
    }

    /**
     * Returns 0 until the pager and adapter exist, so early callers read the first question.
     */
    private int currentQuestionIndex() {
        if (pagerAdapter == null || viewPager == null) {
            return 0;
        }

        int pageIndex = viewPager.getCurrentItem();
        return pagerAdapter.getQuestionIndex(pageIndex);
    }

    /**
     * Maps a position in the filtered list to its index in the full sheet, the key used by the
     * user-answer map and the type array.
     */
    private int toSheetIndex(int questionIndex) {
        return getSheet().getOriginalIndex(questionIndex);
    }

    /**
     * Indexes the filtered id list, so the argument must be a filtered position.
     */
    private int getQuestionId(int questionIndex) {
        return getQuestionIds()[questionIndex];
    }

    private int getQuestionType(int sheetIndex) {
        // Returns 0 until the types are loaded.
        if (ArrayUtils.isEmpty(exerciseQuestionTypes)) {
            return 0;
        }

        return exerciseQuestionTypes[sheetIndex];
    }

    /**
     * Null when there is no sheet yet.
     */
    protected int[] getQuestionIds() {
        QuestionSheet controller = getSheet();
        return controller == null ? null : controller.getQuestionIds();
    }

    /**
     * While an exercise with a sheet is present, a new filtered QuestionSheet is built on every
     * call; the cached one is returned only when the exercise is missing or has no sheet.
     */
    private QuestionSheet getSheet() {
        if (questionSheet == null && exercise == null) {
            return null;
        } else if (exercise != null && exercise.getSheet() != null) {
            questionSheet = new QuestionSheet(exercise);
            questionSheet.buildFilteredSheet();
        }

        return questionSheet;
    }

    /**
     * Null when the question has no answer yet; requires a loaded exercise.
     */
    private UserAnswer getUserAnswer(int index) {
        return exercise.getUserAnswers().get(index);
    }

    /**
     * Stays on the last position when it is already answered, so the result is always a valid
     * position; -1 becomes 0.
     */
    private int nextUnansweredIndex() {
        int lastAnsweredIndex = lastAnsweredIndex();
        int nextUnansweredIndex = lastAnsweredIndex == getQuestionIds().length - 1 ? lastAnsweredIndex
                : lastAnsweredIndex + 1;
        return nextUnansweredIndex;
    }

    /**
     * Highest position with a done answer, not a count; for example answers done at 1 and 4 return
     * 4.
     */
    private int lastAnsweredIndex() {
        int lastAnsweredIndex = -1;
        int sheetIndex;
        UserAnswer userAnswer;
        for (int i = 0; i < getQuestionIds().length; i++) {
            sheetIndex = toSheetIndex(i);
            userAnswer = getUserAnswer(sheetIndex);
            if (userAnswer != null && userAnswer.isDone()) {
                lastAnsweredIndex = i;
            }
        }
        return lastAnsweredIndex;
    }

    /**
     * After a submit, refreshes the home menu, user report and category list in one request task
     * with no dialog; it returns quietly when the course is unknown or no user is logged in.
     */
    private void loadCourseConfig() {
        CourseWithConfig course = CourseManager.getInstance().getCourseById(getCourseId());
        if (course == null) {
            return;
        }
        int courseId = getCourseId();
        boolean isSmartCourse = CourseConfig.buildConfig(course).hasSmart();
        int userId;
        try {
            userId = UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException ex) {
            LogUtils.error(this, ex);
            return;
        }
        ApiRequestTask task = new ApiRequestTask(new RequestCallbackAdapter()) {
            @Override
            public Class<? extends FbProgressDialogFragment> dialogClass() {
                return null;
            }
        };
        task.addApi(new HomeMenuRequest(courseId) {
        }).addApi(new UserReportRequest(courseId, userId) {
        }).addApi(new ListCategoriesApi(courseId, isSmartCourse ? ListCategoriesApi.Filter.SMART : null) {
        }).execute((LifecyclePage) null);
    }

    /**
     * Broadcasts "update.exercise", opens the report for this exercise and closes with RESULT_OK,
     * bypassing the finish() override.
     */
    protected void onSubmitConflict() {
        mContextDelegate.sendBroadcast("update.exercise");
        openReport(QuestionActivity.this, getCourseId(), exerciseId, true);
        finishWithResult(RESULT_OK);
    }

    /**
     * The report's source comes from the intent's "from" extra, not from the from field.
     */
    protected void openReport(Activity activity, int courseId, int exerciseId, boolean removeFromBackStack) {
        ActivityLauncher2.openReport(activity, courseId, exerciseId,
                getIntent().getIntExtra("from", -1), removeFromBackStack);
    }

    /**
     * Disables the answer-card button on the answer-card page and enables scratch only on question
     * pages of a known type; download visibility and the camp theme for source 22 apply whether or
     * not the bar is visible.
     */
    protected void updateBottomBar() {
        if (questionBar.getVisibility() == View.VISIBLE && viewPager != null && pagerAdapter != null) {
            int pageIndex = viewPager.getCurrentItem();
            boolean answerCard = !pagerAdapter.isAnswerCardPage(pageIndex);
            boolean scratch = false;

            if (pagerAdapter.isQuestionPage(pageIndex)) {
                int questionType = getQuestionType(toSheetIndex(pagerAdapter.getQuestionIndex(pageIndex)));
                scratch = isAnswerDoneType(questionType);
            }

            barScratchView.setEnabled(scratch);
            barAnswerCardView.setEnabled(answerCard);
            refreshBarIcons();
        }
        barDownloadView.setVisibility(shouldShowDownload() ? View.VISIBLE : View.GONE);
        if (from == 22) {
            CampThemeHelper.applyCampTheme(this, findViewById(com.google.android.gms.R.id.container_all), questionBar);
        }
    }

    /**
     * Subclasses can widen or narrow which question types allow the scratch pad.
     */
    protected boolean isAnswerDoneType(int questionType) {
        return QuestionTypes.isAnyKnownType(questionType);
    }

    /**
     * Collection state comes from CollectManager by course prefix and question id.
     */
    private boolean isCollected(int sheetIndex) {
        int questionId = getQuestionId(sheetIndex);
        return CollectManager.getInstance().isCollected(coursePrefix, questionId);
    }

    /**
     * Adds the timer's elapsed seconds to the answer's time and stamps the exercise's update time,
     * shifted by TipController's time delta, while holding the answer map's monitor.
     */
    private void updateAnswerTime(UserAnswer answer, Exercise exercise) { // 加锁
        synchronized (exercise.getUserAnswers()) {
            int elapsed = timer.getElapsedSeconds();
            answer.setTime(answer.getTime() + elapsed);
            exercise.setUpdatedTime(System.currentTimeMillis() + TipController.getInstance().getTimeDelta());
        }
    }

    /**
     * Queues the answer for upload and lets maybeSaveAnswers decide whether to upload now.
     */
    protected void saveAnswer(UserAnswer answer, Exercise exercise) { // 加锁
        updateAnswerTime(answer, exercise);
        unsavedAnswers.put(answer.getQuestionIndex(), answer);
        trySaveSilently();
    }

    private void trySaveSilently() {
        maybeSaveAnswers(false);
    }

    /**
     * Returns true when an upload was started. A forced call uploads whenever answers changed and
     * some are pending; otherwise the throttle below decides.
     */
    private boolean maybeSaveAnswers(boolean forced) {
        if (!answerChanged || unsavedAnswers.size() == 0) {
            return false;
        }
        boolean changed = true;
        if (!forced) {
            long current = System.currentTimeMillis();
            if (lastSaveTime <= 0) {
                lastSaveTime = current;
            }
            boolean saveTimePassed = current - lastSaveTime > (EnvironmentInfo.getInstance().isWifi() ? 30000
                    : 180000);
            // First tier: more than 30 s on Wi-Fi (180 s otherwise) since the last save, or at
            // least 5 pending answers, is enough on its own.
            boolean answerCountPassed = unsavedAnswers.size() >= 5;
            if (!saveTimePassed && !answerCountPassed) {
                // 1min for 3G, 10s for wifi
                saveTimePassed = current - lastSaveTime > (EnvironmentInfo.getInstance().isWifi() ? 10000 : 60000);
                // Second tier needs both. Example on Wi-Fi: 15 s with 3 pending uploads; 20 s with
                // 2 pending waits.
                answerCountPassed = unsavedAnswers.size() >= 3;
                if (!saveTimePassed || !answerCountPassed) {
                    changed = false;
                }
            }
        }
        if (changed) {
            // submitAnswers copies the pending answers into its request before the map is cleared
            // below.
            synchronized (unsavedAnswers) {
                submitAnswers();
                unsavedAnswers.clear();
            }
        }
        return changed;
    }

    /**
     * Starts one upload of all pending answers, replacing any upload still in flight; nothing is
     * sent once the exercise is submitted.
     */
    private void submitAnswers() {
        lastSaveTime = System.currentTimeMillis();
        cancelSubmitAnswerRequests();
        if (exercise.isSubmitted()) {
            return;
        }
        // The copied array is also what restoreUnsavedAnswers puts back if the upload needs to be
        // retried.
        final UserAnswer[] answers = unsavedAnswers.values().toArray(new UserAnswer[0]);
        createSubmitApi(answers, new SimpleApiCallback<Void>() {
            @Override
            public void onFinish() {
                // Completes a deferred exit: if finish() left UpdatingAnswerDialog showing, it is
                // removed and the activity closes.
                mContextDelegate.sendBroadcast("update.exercise");
                if (mContextDelegate.isFragmentShown(UpdatingAnswerDialog.class)) {
                    mContextDelegate.removeDialog(UpdatingAnswerDialog.class);
                    finishActivity();
                }
            }

            // A 409 status is treated as the exercise having been submitted elsewhere: the server
            // copy is fetched in the background and the conflict dialog is shown.
            protected void handleConflict() {
                mContextDelegate.postToBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            exercise = QuestionActivity.this.fetchExercise();
                        } catch (RequestAbortedException ex) {
                            LogUtils.error(this, ex);
                        } catch (ApiException ex) {
                            LogUtils.error(this, ex);
                        }
                    }
                });
                onExerciseSubmitted(true);
            }

            @Override
            public boolean onHttpError(HttpStatusException hex) {
                if (hex.getStatusCode() == 409) {
                    handleConflict();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onApiError(ApiException ex) {
                LogUtils.error(this, ex);
                restoreUnsavedAnswers();
            }

            private void restoreUnsavedAnswers() {
                // Answers are put back only while this activity is in front and still has an
                // exercise.
                if (AppRuntime.getInstance().getCurrentActivity() != QuestionActivity.this || exercise == null) {
                    return;
                }
                synchronized (unsavedAnswers) {
                    // 重新加入未保存的答案。
                    for (UserAnswer answer : answers) {
                        // Each index is re-queued with the answer object currently in the exercise
                        // map, so edits made since the upload started are kept.
                        unsavedAnswers.put(answer.getQuestionIndex(), getOrCreateUserAnswer(answer.getQuestionIndex()));
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                restoreUnsavedAnswers();
            }
        }).call(this);
    }

    /**
     * Marks the session changed, stores the answer in the map entry for the sheet index, flags it
     * as overtime when total time exceeds the sheet's time, queues it, and broadcasts
     * "update.answer" with that index.
     */
    private void recordAnswer(int sheetIndex, Answer answer) { // 加锁
        synchronized (exercise.getUserAnswers()) {
            answerChanged = true;
            UserAnswer userAnswer = this.getOrCreateUserAnswer(sheetIndex);
            userAnswer.setAnswer(answer);
            if (exercise.getTotalTime() > exercise.getSheet().getTime()) {
                userAnswer.setOverTime(true);
            }
            this.saveAnswer(userAnswer, exercise);
            Intent intent = new Intent("update.answer");
            intent.putExtra("arrayIndex", sheetIndex);
            LoginErrorHandler.getInstance().sendBroadcast(intent);
            // Any recorded answer makes the next finish() ask before leaving.
            exitPending = true;
        }
    }

    /**
     * Replaces a missing or answerless entry with a fresh UserAnswer built from the question's
     * type-based result code and the sheet's question id, with time 0.
     */
    private UserAnswer getOrCreateUserAnswer(int sheetIndex) { // 加锁
        synchronized (exercise.getUserAnswers()) {
            UserAnswer userAnswer = this.getUserAnswer(sheetIndex);
            if (!QuestionTypes.hasAnswer(userAnswer)) {
                int type = getQuestionType(sheetIndex);
                int resultCode = AnswerUtils.getAnswerResultCode(type);
                int questionId = exercise.getSheet().getQuestionIds()[sheetIndex];
                userAnswer = new UserAnswer(resultCode, questionId, sheetIndex);
                exercise.getUserAnswers().put(sheetIndex, userAnswer);
                userAnswer.setTime(0);
            }

            return userAnswer;
        }
    }

    /**
     * Cancels every SubmitAnswersRequest2 held by the request manager.
     */
    private synchronized void cancelSubmitAnswerRequests() {
        getRequestManager().cancelRequestsOf(SubmitAnswersRequest2.class);
    }

    /**
     * Folds elapsed time into the question in view and queues it. A chapter page counts as the
     * question after it and an answer-card page as the one before it.
     */
    private void saveCurrentAnswer() {
        int position = viewPager.getCurrentItem();
        if (pagerAdapter.isChapterPage(position)) {
            position++;
        } else if (pagerAdapter.isAnswerCardPage(position)) {
            position--;
        }
        int questionIndex = pagerAdapter.getQuestionIndex(position);
        // Positions past the loaded questions are skipped.
        if (questionIndex < questionData.size()) {
            UserAnswer answer = this.getOrCreateUserAnswer(toSheetIndex(questionIndex));
            int elapsed = timer.getElapsedSeconds();
            answer.setTime(answer.getTime() + elapsed);
            unsavedAnswers.put(answer.getQuestionIndex(), answer);
        }
    }

    public void submit() {
        submitExercise(false);
    }

    /**
     * Uploads the pending answers, commits unless forced, then refetches the exercise, all in one
     * task with a commit dialog; nothing happens if the exercise is already submitted.
     */
    public void submitExercise(final boolean force) {
        if (exercise.isSubmitted()) {
            return;
        }

        if (from == 10 && !force) {
            UmengStatistics.getInstance().sendEvent(getActivity(), "fb_mkds_exam_submit");
        }

        prepareSubmit();

        lastSaveTime = System.currentTimeMillis();
        UserAnswer[] answers = unsavedAnswers.values().toArray(new UserAnswer[0]);

        // The upload here has no callback; results come through the commit and status requests.
        AbstractApi<?, ?> submit = createSubmitApi(answers, null);

        ApiRequestTask task = new ApiRequestTask() {
            @Override
            public Class<? extends FbProgressDialogFragment> dialogClass() {
                return getCommitDialogClass(force);
            }
        };
        // Upload first, then commit, then the status refetch, so the server sees every answer
        // before the exercise is closed.
        task.addApi(submit);
        if (!force) {
            task.addApi(createCommitApi());
        }
        task.addApi(createStatusApi());
        task.execute(getActivity());
    }

    /**
     * Subclasses can show a different progress dialog, for example depending on force.
     */
    protected Class<? extends FbProgressDialogFragment> getCommitDialogClass(boolean force) {
        return SubmitExerciseActivity.CommitExerciseDialog.class;
    }

    /**
     * Stops the timer, drops a cached keypoint position, cancels in-flight uploads, queues the
     * current answer, broadcasts a wrong-question decrease for type-4 sheets, and marks the
     * exercise with status 1.
     */
    protected void prepareSubmit() {
        timer.stopTicking();
        KeypointCache.getInstance().deleteByKey("home_keypoint_tree_position");
        cancelSubmitAnswerRequests();
        saveCurrentAnswer();

        if (SheetTypes.isType4Exercise(exercise)) {
            mContextDelegate.registerBroadcast(new DecreaseWrongQuestionIntent(exercise.getSheet().getKeypointId()));
        }

        exercise.setStatus(1);
    }

    /**
     * Puts the status back to 0 so the exercise can be submitted again, and shows a toast.
     */
    public void onSubmitFailed() {
        exercise.setStatus(0);
        UiHelper.showToast(getActivity(), R.string.submit_exercise_failed);
    }

    /**
     * Broadcasts the success with the entry source, clears pending answers, and deletes scratch
     * strokes, highlights and unsure marks for this exercise.
     */
    protected void onSubmitSuccess() {
        Intent intent = new Intent("question.submit.succ");
        intent.putExtra("question.exercise.type", from);
        LoginErrorHandler.getInstance().sendBroadcast(intent);
        unsavedAnswers.clear();
        UiHelper.showToast(getActivity(), R.string.submit_exercise_successful);
        ScratchController.getInstance().deleteScratchData(exerciseId);
        clearHighlights(exerciseId);
        UnsureQuestionCache.getInstance().deleteUnsure(getCourseId(), exerciseId);
    }

    private void clearHighlights(int exerciseId) {
        QuestionDataCache.getInstance().deleteNotes(exerciseId);
    }

    /**
     * Adds the scratch pad once, then shows its tip only the first time, as tracked by
     * TipController.
     */
    private void showScratch() {
        if (getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()) == null) {
            ScratchFragment fragment = ScratchFragment.newInstance(from == 22);
            fragment.setIndex(from);
            scratchCallback.attach(fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container_single_fragment, fragment, ScratchFragment.class.getSimpleName());
            ft.commit();
        }
        if (!TipController.getInstance().isScratchTipShown()) {
            PopupImageTipFragment scratchTipFragment = PopupImageTipFragment
                    .newInstance(R.drawable.popup_tip_scratch);
            popupTipCallback.attachTo(scratchTipFragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerTip.getId(), scratchTipFragment, PopupTipFragment.class.getSimpleName());
            ft.commit();
            TipController.getInstance().markScratchTipShown();
        }
    }

    /**
     * The overlay is tagged with the base class name, the same tag findFragment uses for timer
     * updates.
     */
    private void showAnswerCard() {
        Fragment questionAnswerCardFragment = getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
        if (questionAnswerCardFragment == null) {
            SingleQuestionAnswerCardFragment fragment = new SingleQuestionAnswerCardFragment();
            answerCardListener.attachTo(fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container_single_fragment, fragment, QuestionAnswerCardFragment.class.getSimpleName());
            ft.commit();
        }
    }

    /**
     * Removes the fragment tagged with the class's simple name, animating it out downward.
     */
    private void hideFragment(Class fragmentClass) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
        transaction.remove(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
        transaction.commit();
    }

    private Fragment findFragment(Class fragmentClass) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
        return fragment;
    }

    /**
     * Both paths delete local scratch and highlight data; with true the user confirms through the
     * conflict dialog, with false the report opens at once.
     */
    private void onExerciseSubmitted(boolean fromMultiplayer) {
        ScratchController.getInstance().deleteScratchData(exerciseId);
        clearHighlights(exerciseId);
        if (fromMultiplayer) {
            mContextDelegate.showDialog(SubmitExerciseActivity.SubmitConflictedAlertDialog.class);
        } else {
            onSubmitConflict();
        }
    }

    /**
     * Only single-answer and judge questions advance; the page change is posted so it runs after
     * the answer handling returns, and the last page stays put.
     */
    private void autoAdvance(int questionIndex) {
        int sheetIndex = toSheetIndex(questionIndex);
        int questionType = getQuestionType(sheetIndex);
        if (QuestionTypes.isSingleAnswerType(questionType) || QuestionTypes.isJudgeType(questionType)) {
            final int nextIndex = viewPager.getCurrentItem() + 1;
            if (nextIndex < pagerAdapter.getCount()) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(nextIndex, true);
                    }
                });
            }
        }
    }

    /**
     * Returns what the loader already holds for that position, which may be null before loading
     * completes.
     */
    protected Question getQuestion(int index){
        return (Question) questionData.getLoadedItem(index);
    }

    /**
     * Subclasses can change the arguments of the More dialog.
     */
    protected Bundle createMoreDialogArgs(int courseId, int questionId, int topic, boolean showCollectOption, int from) {
        Bundle extra;
        extra = QuestionMoreDialogFragment.newArgsWithCollect(courseId, questionId, topic, showCollectOption, from);
        return extra;
    }

    /**
     * Fills the cached state: type 1 when the answer is done, -1 when unanswered with an unknown
     * type, otherwise 0, plus collected and unsure marks.
     */
    private AnswerItem.ChoiceState getAnswerItem(int index) {
        if (answerItems == null) {
            initAnswerItems();
        }

        boolean isCollected = isCollected(index);
        answerItems[index].setMarked(isCollected);

        int sheetIndex = toSheetIndex(index);
        int type = 0;
        UserAnswer answer = getUserAnswer(sheetIndex);
        if (answer != null && answer.isDone()) {
            type = 1;
        } else {
            if (!QuestionTypes.isAnyKnownType(getQuestionType(sheetIndex))) {
                type = -1;
            }
        }
        answerItems[index].setType(type);
        answerItems[index].setUnsure(
                UnsureQuestionCache.getInstance().isUnsure(getCourseId(), exerciseId, getQuestionId(index)));
        return answerItems[index];
    }

    /**
     * Each state is created with its question's sheet index; the length follows the filtered id
     * list at the time of the first call.
     */
    private void initAnswerItems() {
        int length = getQuestionIds().length;
        answerItems = new AnswerItem.ChoiceState[length];
        for (int i = 0; i < length; i++) {
            answerItems[i] = new AnswerItem.ChoiceState(toSheetIndex(i));
        }
    }

    /**
     * Only multi-answer questions trigger the tip, and only until TipController records it as
     * shown.
     */
    private void showQuestionTip(int questionIndex) {
        Question question = (Question) questionData.getLoadedItem(questionIndex);
        int type = question.getType();
        if (!QuestionTypes.isMultiAnswerType(type)) {
            return;
        }
        if (!TipController.getInstance().isQuestionTipShown()) {
            PopupImageTipFragment questionTipFragment = PopupImageTipFragment
                    .newInstance(R.drawable.popup_multi_select);
            popupTipCallback.attachTo(questionTipFragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerTip.getId(), questionTipFragment, PopupTipFragment.class.getSimpleName());
            ft.commit();
            TipController.getInstance().markQuestionTipShown();
        }
    }

    /**
     * Adds or removes the question in view from the collect list for the current prefix.
     */
    protected void updateCollection(boolean collected) {
        int questionIndex = currentQuestionIndex();
        int questionId = getQuestionId(questionIndex);
        if (collected) {
            CollectManager.getInstance().addCollect(coursePrefix, questionId);
        } else {
            CollectManager.getInstance().removeCollect(coursePrefix, questionId);
        }
    }

    /**
     * True only while a form exists and no exercise has been created or fetched yet.
     */
    private boolean isCreatingIntelligence() {
        return createForm != null && exercise == null;
    }

    /**
     * A 412 status under the "sikao" course-set prefix shows a toast and counts as handled; other
     * errors fall through to the default handling.
     */
    protected AbstractApi createExerciseApi() {
        return new CreateExerciseApi(getCourseId(), createForm) {
            @Override
            public boolean onHttpStatusException(HttpStatusException hex) {
                if (hex.getStatusCode() == 412
                        && CourseSetManager3.getInstance().getCurrentPrefix().equals("sikao")) {
                    UiHelper.showToast(getActivity(), "所选出题年份过少，无法完成组卷");
                    return true;
                }

                return super.onHttpStatusException(hex);
            }
        };
    }

    /**
     * Each call bumps the local exercise version, which the version comparison in onResume then
     * counts against the server's.
     */
    protected AbstractApi createSubmitApi(UserAnswer[] answers, ApiCallback apiCallback) {
        exercise.increaseVersion();
        return new SubmitAnswersRequest2(getCourseId(), exerciseId, answers, apiCallback);
    }

    /**
     * On success, marks the submit done, refreshes course data, opens the report and increments
     * the submit counter; API errors reset the status, and 409 goes straight to the report.
     */
    protected AbstractApi createCommitApi() {
        ApiCallback<Void> commitCallback = new SimpleApiCallback<Void>() {
            @Override
            public void onPartialResult(Void entity) {
                super.onPartialResult(entity);
                onSubmitSuccess();
                loadCourseConfig();
                onSubmitConflict();
                KvTable.getInstance().increment(KvTable.keyOf("exercise.submit.num"));
            }

            @Override
            public void onApiError(ApiException e) {
                LogUtils.error(this, e);
                onSubmitFailed();
            }

            @Override
            public boolean onHttpError(HttpStatusException hex) {
                if (hex.getStatusCode() == 409) {
                    onExerciseSubmitted(false);
                    return true;
                } else {
                    return false;
                }
            }
        };
        return new ExerciseStatusRequest(getCourseId(), exerciseId, commitCallback);
    }

    /**
     * Refetches the exercise after submitting; a submitted result is cached, and onExerciseLoaded
     * runs when the request finishes.
     */
    protected AbstractApi createStatusApi() {
        ApiCallback<Exercise> statusCallback = new SimpleApiCallback<Exercise>() {
            @Override
            public void onPartialResult(Exercise exercise) {
                super.onPartialResult(exercise);
                if (exercise == null) {
                    return;
                }
                if (exercise.isSubmitted()) {
                    ExerciseCache.getInstance().cacheExercise(coursePrefix, exercise);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onExerciseLoaded();
            }
        };
        return new ExerciseRequest(getCourseId(), exerciseId, statusCallback);
    }

    /**
     * Subclasses can supply their own question loader.
     */
    protected QuestionLoader createPageLoader(int[] ids) {
        return new QuestionLoader(getCourseId(), ids);
    }

    /**
     * Picks each button's enabled or disabled drawable from its current enabled state, so it must
     * run after enabled flags change.
     */
    public void refreshBarIcons() {
        barScratchView.setImageResource(
                barScratchView.isEnabled() ? R.drawable.question_bar_scratch : R.drawable.question_bar_scratch_disabled);
        barAnswerCardView.setImageResource(barAnswerCardView.isEnabled() ? R.drawable.question_bar_answer_card
                : R.drawable.question_bar_answer_card_disabled);
        barTimeImageView.setImageResource(
                barTimeImageView.isEnabled() ? R.drawable.question_bar_time : R.drawable.question_bar_time_disabled);
        barMoreView.setImageResource(R.drawable.title_bar_more);
        barTimeTextView.setTextColor(getResources().getColor(
                barTimeTextView.isEnabled() ? R.color.fb_black : com.easemob.helpdeskdemo.R.color.fb_gray));
    }

    /**
     * Hook run after the status request finishes.
     */
    protected void onExerciseLoaded() {
    }

    /**
     * Subclasses return false to stop idle auto-pause.
     */
    protected boolean isIdleTimerEnabled() {
        return true;
    }

    /**
     * Hook run on exit from source 10 while answering was enabled.
     */
    protected void onSubmitFinished() {
    }

    /**
     * Hook run on exit from source 10 while answering was disabled.
     */
    protected void onCommitCleanup() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    /**
     * Hook behind the download button.
     */
    protected void onPrepareSubmit() {
    }

    /**
     * Hook run once after the pager is first set up.
     */
    protected void onPageChanged() {
    }

    /**
     * Subclasses return true to show the download button.
     */
    protected boolean shouldShowDownload() {
        return false;
    }

    /**
     * Hook run during loading once all question types are read.
     */
    protected void onLoadCompleted() {
    }

    /**
     * Subclasses return false to skip adding the questions to the collect list on load.
     */
    protected boolean shouldSyncOnLoad() {
        return true;
    }

    /**
     * Adds the timer count to the answer-card host contract for the overlay card.
     */
    public static abstract class AnswerCardListener extends QuestionAnswerCardFragment.AnswerCardChapterProvider {
        public abstract int getCount();
    }

    /**
     * Overlay answer card that shows the commit button when its host is absent or finishable, and
     * shows time only when the host reports a next chapter.
     */
    public static class SingleQuestionAnswerCardFragment extends QuestionAnswerCardFragment {

        @Override
        public void refreshViews() {
            super.refreshViews();
            if (host != null ? ((AnswerCardChapterProvider) host).isFinishable() : true) {
                commitBtn.setVisibility(View.VISIBLE);
            } else {
                commitBtn.setVisibility(View.GONE);
            }
            if (host != null) {
                if (((AnswerCardChapterProvider) host).hasNextChapter()) {
                    timeContainer.setVisibility(View.VISIBLE);
                    // The host is cast to AnswerCardListener here, so a host that reports a next
                    // chapter must be one.
                    updateTime(((AnswerCardListener) host).getCount());
                } else {
                    timeContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Progress dialog shown while an existing exercise loads; cancelling it closes the activity.
     */
    public static class LoadingQuestionDialog extends ProgressDialogFragment {

    }

    /**
     * Progress dialog shown while a new exercise is created from a form; cancelling it closes the
     * activity.
     */
    public static class CreatingIntelligenceExerciseDialog extends ProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return getString(R.string.loading_tip);
        }
    }

    /**
     * Confirmation shown when submitting with unanswered questions; its positive click submits
     * through onBroadcast.
     */
    public static class SubmitExerciseConfirmDialog extends AlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveButtonText();
        }

        protected String getMessageText(){
            return getString(R.string.alert_submit_exercise_message);
        }

        protected String getPositiveButtonText(){
            return getString(R.string.do_submit_exercise);
        }
    }


    /**
     * Progress dialog shown while finish() waits for the last upload; cancelling it closes the
     * activity at once.
     */
    public static class UpdatingAnswerDialog extends ProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return "正在保存答案";
        }
    }

    /**
     * Alert with a fixed message whose negative label defaults to null; subclasses can override
     * both texts.
     */
    public static class QuestionOutRangeTipDialog extends AlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText(){
            return "因为所考查知识点一致，其他省份的真题和优质模拟题也会出现在一些练习中，你可以进入个人中心设置出题范围";
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getNegativeButtonText(){
            return null;
        }
    }

    /**
     * Exit prompt shown while exitPending is set; its button leaves through exitWithoutSaving and
     * cancelling re-arms the prompt.
     */
    public static class QuestionExitTipDialog extends AlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText(){
            return getString(R.string.alert_question_exit_message);
        }
    }

}
