/*
 * Shows the score report for one exercise: on creation it reads its route parameters, restores any
 * saved exercise and report, then runs a loader that fetches the report, the exercise and its
 * per-question values. After loading it adds one report fragment, chosen by the sheet type, and
 * hands it reportCallback. Through that callback the fragment pulls the exercise, report, sheet
 * and answer-item states and asks to open the solution page. Lazily built state (sheetHelper,
 * answerItems) depends on exercise and exerciseReport already being set, so it only works after
 * loading or restoring.
 */
package com.vallenix.android.uni.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.ExerciseReportPaperFragment;
import com.vallenix.android.uni.fragment.ExerciseReportQuickFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.live.puzzle.R;

import java.util.Locale;

import unnamed.ArrayUtils;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.DataLoaderCallback;
import unnamed.DialogCanceledIntent;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LectureRecApi;
import androidx.loader.content.Loader;
import unnamed.LogUtils;
import unnamed.QuestionTypes;
import unnamed.AnswerUtils;
import unnamed.AppRuntime;
import unnamed.Statistics2;
import unnamed.ResultObserver;
import unnamed.LoginErrorHandler;
import unnamed.UmengStatistics;
import unnamed.QuestionSheet;
import unnamed.QuestionDataCache;
import unnamed.ActivityLauncher2;
import unnamed.SheetTypes;
import unnamed.CollectManager;
import unnamed.ExerciseCache;
import unnamed.ContextDelegate;
import unnamed.GsonHelper;

/**
 * 成绩分析页。
 */
@Route("/{tiCourse}/report")
public class ReportActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {

    @RequestParam
    protected int from;

    /**
     * Filled from the route parameter exerciseId or its alternate name jamId; onCreate falls back
     * to the intent extra when it is not positive.
     */
    @RequestParam(alternate = "jamId")
    protected int exerciseId;

    /**
     * When empty, restoreState first reads a locally stored report; the token is also passed to
     * the report request, the exercise fetch, the fragment arguments and the solution page.
     */
    @RequestParam
    protected String token;

    protected Exercise exercise;
    protected ExerciseReport exerciseReport;

    /**
     * First item of the recommended lectures, set by requestRecLecture when its response arrives;
     * stays null until then or if the list is empty.
     */
    public RecLecture recLecture;

    /**
     * Values returned by getQuestionTypes for the sheet's question ids, indexed by original
     * question index and read by getAnswerStatus.
     */
    private int[] questionIndexes;
    /**
     * One entry per display index, built on the first getAnswerItem call.
     */
    private AnswerItem.BlankState[] answerItems;
    private QuestionSheet sheetHelper;
    /**
     * Decided in onAfterLoad before createReportFragment reads it; false when there is no exercise
     * or sheet.
     */
    private boolean isPaperReport;

    @Override
    public int getLayoutId() {
        return 2131492995;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    public int getWindowBgResId() {
        return R.color.report_window_bg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(this, "enter report");
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_report_pageview");
        Statistics2.logEventWithId(10012900L);
        // Route values of zero or less count as absent, so the intent extras are used; from then
        // defaults to -1 when neither source sets it.
        if (exerciseId <= 0) {
            exerciseId = getIntent().getIntExtra("exerciseId", 0);
        }
        if (from <= 0) {
            from = getIntent().getIntExtra("from", -1);
        }
        // restoreState runs before loadReport so fields set from saved state are already in place
        // when the loader callbacks read them.
        restoreState(savedInstanceState);
        loadReport(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A full-screen video takes the back press to leave full screen; only otherwise does the
        // page close.
        VipVideoView vipVideoView = VipVideoView.VideoPlayerManager.getInstance().getCurrent();
        if (vipVideoView != null && vipVideoView.isFullScreen()) {
            vipVideoView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VipVideoView.VideoPlayerManager.getInstance().clear();
        // Tells other listeners the report page closed, with from sent as the exercise type.
        Intent intent = new Intent("report.destroy");
        intent.putExtra("question.exercise.type", from);
        LoginErrorHandler.getInstance().sendBroadcast(intent);
    }

    protected void restoreState(Bundle savedInstanceState) {
        // Without a token the locally stored report is the starting value; the loader replaces it
        // with the fetched one.
        if (TextUtils.isEmpty(token)) {
            exerciseReport = getExerciseService().getLocalReport(getCourseId(), exerciseId);
        }
        // The saved key is the activity's hashCode at save time, which indexes a page bundle in
        // AppRuntime holding the exercise and report as JSON strings written by
        // onSaveInstanceState.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("page.bundle.hashcode")) {
            int hashcode = savedInstanceState.getInt("page.bundle.hashcode");
            AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(hashcode, true);
            if (pageBundle.containsKey("exercise")) {
                try {
                    exercise = GsonHelper.fromJson2(pageBundle.getValueOfType("exercise", ""),
                            Exercise.class);
                } catch (Exception e) {
                    // An exercise that cannot be parsed closes the page, whereas a bad saved
                    // report below is only printed and the field keeps its earlier value.
                    LogUtils.error(this, e);
                    finish();
                }
            }

            if (pageBundle.containsKey("exerciseReport")) {
                try {
                    exerciseReport = GsonHelper.fromJson2(
                            pageBundle.getValueOfType("exerciseReport", ""), ExerciseReport.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The page bundle is dropped after reading, so it serves one restore only.
            AppRuntime.getInstance().clearPageBundle(hashcode);
        }
    }

    /**
     * All three are required; questionIndexes is never saved, so after a restore this stays false
     * until loadData sets it.
     */
    protected boolean isDataReady() {
        return questionIndexes != null && exercise != null && exerciseReport != null;
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        if (fragment instanceof BaseExerciseReportFragment) {
            reportCallback.register((BaseExerciseReportFragment) fragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without an exercise, so restoreState then finds no key; the report is
        // saved only alongside an exercise.
        if (exercise != null) {
            AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(hashCode());
            pageBundle.putValue("exercise", exercise.writeJson());
            if (exerciseReport != null) {
                pageBundle.putValue("exerciseReport", exerciseReport.writeJson());
            }
            // The hashCode written here is the key restoreState reads back to find the page
            // bundle.
            outState.putInt("page.bundle.hashcode", hashCode());
            AppRuntime.getInstance().savePageBundle(hashCode());
        }
    }

    private void loadReport(Bundle savedInstanceState) {
        // The saved instance state is passed as the loader arguments.
        getSupportLoaderManager().initLoader(6, savedInstanceState,
                new DataLoaderCallback<ExerciseReport>() {

                    @Override
                    public void onDataLoaded(ExerciseReport data) {
                        exerciseReport = data;
                    }

                    @Override
                    public void onLoadFinished(Loader<ExerciseReport> loader, ExerciseReport data) {
                        super.onLoadFinished(loader, data);
                        // shouldFinishOnError() is false here. Only a subclass returning true
                        // closes the page on a null result.
                        if (data == null && shouldFinishOnError()) {
                            finish();
                        }
                    }

                    // Returns null unless exercise, report and questionIndexes are all present.
                    @Override
                    public ExerciseReport getData() {
                        return isDataReady() ? exerciseReport : null;
                    }

                    @Override
                    public ExerciseReport loadData() throws Exception {
                        prepareLecture();

                        exerciseReport = getExerciseService()
                                .getExerciseReport(getCourseId(), exerciseId, token);

                        if (shouldFetchExercise()) {
                            exercise = fetchExercise(token);
                            if (exercise != null && exercise.getSheet() != null) {
                                questionIndexes = getExerciseService().getQuestionTypes(
                                        getCourseId(),
                                        exercise.getId(),
                                        exercise.getSheet().getQuestionIds());
                            }
                        }

                        return exerciseReport;
                    }

                    @Override
                    public ContextDelegate getDelegate() {
                        return ReportActivity.this.mContextDelegate;
                    }

                    @Override
                    public void onAfterLoad() {
                        // Looking up by tag avoids adding a second report fragment when one came
                        // back with the recreated activity; such a fragment is registered in
                        // onRestoreFragmentState instead.
                        BaseExerciseReportFragment fragment =
                                (BaseExerciseReportFragment) getSupportFragmentManager()
                                        .findFragmentByTag(BaseExerciseReportFragment.class.getSimpleName());
                        if (fragment == null) {
                            if (exercise == null || exercise.getSheet() == null) {
                                isPaperReport = false;
                            } else {
                                // Answerable sheet types get the paper report, all others the
                                // quick report.
                                int type = exercise.getSheet().getType();
                                isPaperReport = SheetTypes.isAnswerableType(type);
                            }

                            fragment = createReportFragment();
                            // Arguments are set before the fragment is added, merging into any
                            // bundle createReportFragment already attached.
                            prepareFragmentArguments(fragment);
                            reportCallback.register(fragment);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.container, fragment,
                                    BaseExerciseReportFragment.class.getSimpleName());
                            // commitAllowingStateLoss lets the add go through even if the activity
                            // state was already saved when loading finishes, though the add may
                            // then be missing from that saved state.
                            transaction.commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public Class<? extends FbDialogFragment> getDialogClass() {
                        return BaseActivity.LoadingDataDialog.class;
                    }
                });
    }

    /**
     * Adds the request context and a route url to the fragment's arguments. Example: tiCourse
     * math, course 3, exercise 42, from 1 gives /math/report?courseId=3&exerciseId=42&from=1;
     * Locale.US keeps the digits ASCII.
     */
    protected void prepareFragmentArguments(BaseExerciseReportFragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString("token", token);
        arguments.putInt("course_id", getCourseId());
        arguments.putString("tiCourse", tiCourse);
        arguments.putInt("from", from);
        String url = String.format(Locale.US, "/%s/report?courseId=%d&exerciseId=%d&from=%d", tiCourse, getCourseId(), exerciseId, from);
        arguments.putString("url", url);

        fragment.setArguments(arguments);
    }

    protected Exercise fetchExercise(String token) throws RequestAbortedException, ApiException {
        return ExerciseCache.getInstance().getExercise(tiCourse, exerciseId, token);
    }

    /**
     * Returning false skips fetchExercise, leaving exercise and questionIndexes as they were, so
     * getData keeps returning null unless both were already set.
     */
    protected boolean shouldFetchExercise() {
        return true;
    }

    protected boolean shouldFinishOnError() {
        return false;
    }

    protected QuestionDataCache getExerciseService() {
        return QuestionDataCache.getInstance();
    }

    protected void prepareLecture() throws Exception {
        requestRecLecture();
    }

    /**
     * Subscribes without waiting; recLecture is assigned later when onNext delivers a wrapper with
     * a non-empty item list, so the load can finish before it is set.
     */
    protected void requestRecLecture() {
        LectureRecApi.getExerciseReportLecture(exerciseId, tiCourse)
                .subscribe(new ResultObserver<RecLectureWrapper>() {
                    @Override
                    public void onNext(RecLectureWrapper rec) {
                        onLectureLoaded(rec);
                    }

                    public void onLectureLoaded(RecLectureWrapper rec) {
                        super.onNext(rec);
                        if (rec != null && !CollectionUtils2.isEmpty(rec.getItems())) {
                            recLecture = rec.getItems().get(0);
                        }
                    }
                });
    }

    /**
     * Relies on isPaperReport being decided first; the paper fragment gets a bundle with the trend
     * label, which prepareFragmentArguments later adds to.
     */
    protected BaseExerciseReportFragment createReportFragment() {
        BaseExerciseReportFragment fragment;
        if (isPaperReport) {
            Bundle bundle = new Bundle();
            fragment = new ExerciseReportPaperFragment();
            bundle.putString("trend.label", trendLabel);
            fragment.setArguments(bundle);
        } else {
            fragment = new ExerciseReportQuickFragment();
        }
        return fragment;
    }

    protected void openAnswerAnalysis(int courseId, int exerciseId, int index, int mode, int from) {
        ActivityLauncher2.openExerciseSolution(this, getCourseId(), exerciseId, index, mode, from, token);
    }

    // for trend
    private String trendLabel = "得分分布图";

    // for answer item
    private BaseExerciseReportFragment.ReportListener reportCallback =
            new BaseExerciseReportFragment.ReportListener() {

                // A tapped answer item opens the solution at that display index in mode 0; the
                // primary action opens from index 0 in mode 1, the secondary from index 0 in mode
                // 0.
                @Override
                public void onItemClick(int index) {
                    openAnswerAnalysis(getCourseId(), exerciseId, index, 0, from);
                }

                @Override
                public void onPrimaryAction() {
                    openAnswerAnalysis(getCourseId(), exerciseId, 0, 1, from);
                }

                @Override
                public void onSecondaryAction() {
                    openAnswerAnalysis(getCourseId(), exerciseId, 0, 0, from);
                }

                @Override
                public Exercise getExercise() {
                    return exercise;
                }

                @Override
                public ExerciseReport getReport() {
                    return exerciseReport;
                }

                @Override
                public QuestionSheet getReportConfig() {
                    return getSheetHelper();
                }

                @Override
                public AnswerItem.ItemState getAnswerItem(int index) {
                    return ReportActivity.this.getAnswerItem(index);
                }

                @Override
                public RecLecture getRecLecture() {
                    return recLecture;
                }
            };

    /**
     * Builds all items on the first call; each call then refreshes the collected mark for the
     * question at this display index, so a change made elsewhere shows the next time the fragment
     * asks.
     */
    private AnswerItem.BlankState getAnswerItem(int index) {
        if (answerItems == null) {
            buildAnswerItems();
        }
        // update user mark
        int questionId = getQuestionId(index);
        boolean marked = CollectManager.getInstance().isCollected(tiCourse, questionId);
        answerItems[index].setMarked(marked);
        return answerItems[index];
    }

    /**
     * Item count is the length of the filtered sheet's question ids; each item gets the original
     * question index mapped from its display index, and the exercise report must already be
     * loaded.
     */
    private AnswerItem.BlankState[] buildAnswerItems() {
        //根据sheet拿到当前questions的顺序，去获取对应的answerStatus
        int itemCount = getSheetHelper().getQuestionIds().length;

        AnswerReport[] answers = exerciseReport.getAnswers();
        answerItems = new AnswerItem.BlankState[itemCount];
        for (int index = 0; index < itemCount; index++) {
            int questionIndex = getQuestionIndex(index);
            answerItems[index] = new AnswerItem.BlankState(questionIndex);

            // The default 11 stays whenever the value from getAnswerStatus, which is 0 if
            // questionIndexes is empty, is not a known question type.
            int type = 11;
            if (QuestionTypes.isAnyKnownType(getAnswerStatus(index))) {
                AnswerReport answer = ArrayUtils.isEmpty(answers) ? null : answers[questionIndex];
                // Checks run in order: no answer or a status passing isResultTen gives 10, else a
                // correct answer gives 1, else a status passing isStatusFive gives 5, else -1.
                // Example: a non-null correct answer whose status fails isResultTen gets 1.
                type = answer == null || AnswerUtils.isResultTen(answer.getStatus()) ? 10 :
                        answer.isCorrect() ? 1 :
                                AnswerUtils.isStatusFive(answer.getStatus()) ? 5 :
                                        -1;
            }
            answerItems[index].setType(type);
        }

        return answerItems;
    }

    /**
     * Maps the display index to its original index and reads the value stored there; null or empty
     * questionIndexes give 0.
     */
    private int getAnswerStatus(int index) {
        if (ArrayUtils.isEmpty(questionIndexes)) {
            return 0;
        }
        int questionIndex = getQuestionIndex(index);
        return questionIndexes[questionIndex];
    }

    //根据当前展现的index拿到questionId
    private int getQuestionId(int currentIndex) {
        return getSheetHelper().getQuestionIds()[currentIndex];
    }

    //根据当前展现的index返回questionIndex
    private int getQuestionIndex(int index) {
        return getSheetHelper().getOriginalIndex(index);
    }

    /**
     * Built once from the exercise and filtered; returns null while exercise is null and is not
     * rebuilt if exercise changes later.
     */
    private QuestionSheet getSheetHelper() {
        if (sheetHelper == null) {
            if (exercise == null) {
                return null;
            }
            sheetHelper = new QuestionSheet(exercise);
            sheetHelper.buildFilteredSheet();
        }
        return sheetHelper;
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener(
                "DIALOG_CANCELED", this);
    }

    /**
     * DIALOG_CANCELED closes the page only when the canceled dialog is this activity's loading
     * dialog, the class loadReport names in getDialogClass; every other action goes to the
     * superclass.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            if (new DialogCanceledIntent(intent).isDialogOf(this, BaseActivity.LoadingDataDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }
}
