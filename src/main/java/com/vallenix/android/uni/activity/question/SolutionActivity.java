/*
 * Shows the reviewed solutions of one finished exercise in a pager, with an answer-card overlay, a
 * favorite toggle, a "more" dialog and, on the last page, a side panel that can start a follow-up
 * practice. fetchQuestionIds loads the exercise, its report, the writing analyses, the
 * per-question types and hasRemainedKeypoint. getQuestionProvider then builds a question sheet
 * from those fields once, and paging, user answers, chapters and answer-card items all read
 * through that sheet. onSaveInstanceState stores the same fields in an AppRuntime page bundle, and
 * parseQuestionIds reads them back after recreation. hasLoadedSolutions reports loading as
 * complete only when every one of these fields is set.
 */
package com.vallenix.android.uni.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.question.solution.WritingAnalysis;
import com.vallenix.android.uni.fragment.SolutionAnswerCardFragment;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.SolutionSlidingView;
import com.live.puzzle.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QuestionDataCache;
import unnamed.AnswerUtils;
import unnamed.AnimationHelper;
import unnamed.AppRuntime;
import unnamed.ArrayUtils;
import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.DialogCanceledIntent;
import unnamed.ExerciseCache;
import unnamed.KeypointCache;
import unnamed.KeypointTextHelper;
import unnamed.KillActivityIntent;
import unnamed.LogUtils;
import unnamed.QuestionSheet;
import unnamed.QuestionTypes;
import unnamed.ReportQuestionSheet;
import unnamed.SheetTypes;
import unnamed.UniQuestionState;
import unnamed.UserSession;

@Route("/{coursePrefix}/solution/{exerciseId}")
public class SolutionActivity extends BaseSolutionActivity implements BroadcastRegistry.BroadcastListener {

    /**
     * Adds no behaviour; its class is the identity onBroadcast checks, so only cancelling this
     * dialog aborts the requests and closes the screen.
     */
    public static class LoadingSolutionDialog extends ProgressDialogFragment {

    }

    @BindView
    ActionBar solutionBar;
    @BindView
    ImageView barAnswerCardView, barMoreView, barfavoriteView;
    /**
     * Page position to open first; also accepted as "questionIndex", re-read from the intent in
     * parseQuestionIds and returned by getSolutionSource.
     */
    @RequestParam(alternate = {"questionIndex"})
    private int initArrayIndex;
    /**
     * When 1, getQuestionProvider builds a ReportQuestionSheet from exercise and report; any other
     * value builds a plain QuestionSheet from the exercise alone.
     */
    @RequestParam
    private int mode;

    /**
     * Volatile so that values written while loading are visible to whichever thread reads them
     * later.
     */
    private volatile QuestionSheet questionProvider;
    private volatile Exercise exercise;
    private volatile ExerciseReport exerciseReport;
    private SolutionSlidingView slidingView;
    private SlidingMenu slidingMenu;
    /**
     * A Boolean so that null can mean "not computed yet"; hasLoadedSolutions treats null as not
     * loaded, and showSlidingMenu unboxes it, so it must be set before the panel is shown.
     */
    private Boolean hasRemainedKeypoint;
    /**
     * Keyed by question id; replaced whenever a report is loaded or restored, and read by
     * prepareSolution.
     */
    private Map<Integer, WritingAnalysis> writingAnalyses = new HashMap<Integer, WritingAnalysis>();
    /**
     * One entry per question in the sheet, built on first use by buildAnswerItems and then reused.
     */
    private AnswerItem.BlankState[] answerItems;

    @Override
    public int getLayoutId() {
        return R.layout.ui_question_solution_activity;
    }

    @Override
    protected boolean isDefaultFlag() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that slidingMenu exists before selectPage and checkLastPage change its
        // touch mode.
        setupSlidingMenu();
        setupActionBar();

        barAnswerCardView.setImageResource(R.drawable.title_bar_icon_answer_card_with_left_down_deg_arrow);
        barMoreView.setImageResource(R.drawable.title_bar_more);
    }

    @Override
    protected boolean isReviewMode() {
        return true;
    }

    protected void setupActionBar() {
        // Without a normal entry the favorite button is hidden, and updateFavoriteIcon returns
        // early in the same case.
        if (!isNormalEntry()) {
            barfavoriteView.setVisibility(View.GONE);
        }

        solutionBar.setListener(new ActionBar.ActionBarListenerAdapter() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    // Opening the card also resets the shared UbbSelectorPair and clears
                    // UniQuestionState.
                    case R.id.bar_answer_card_view:
                        showAnswerCard();
                        UbbSelectorPair.getInstance(getActivity()).reset();
                        UniQuestionState.getInstance().clear();
                        break;
                    case R.id.bar_favorite_view:
                        // Flips the mark on the current pager item: the icon is updated first,
                        // then the stored state, so a marked page becomes unmarked in both.
                        boolean markedCurrentItem = isMarked(viewPager.getCurrentItem());
                        updateFavoriteIcon(!markedCurrentItem);
                        setCurrentMarked(!markedCurrentItem);
                        break;
                    case R.id.bar_more_view:
                        int questionId = getQuestionId(getCurrentPage());
                        // The selector pair is paused before the dialog opens; the arguments
                        // always carry type 0.
                        UbbSelectorPair.getInstance(getActivity()).setPaused(true);
                        Bundle arguments = buildMoreArgs(0, questionId);
                        mContextDelegate.showDialog(QuestionMoreDialogFragment.class, arguments);
                        break;
                }
            }
        });
    }

    protected void updateFavoriteIcon(boolean marked) {
        if (!isNormalEntry()) {
            return;
        }

        barfavoriteView.setImageResource(marked ? R.drawable.title_bar_favorited : R.drawable.title_bar_favorite);
    }

    private void setupSlidingMenu() {
        slidingView = new SolutionSlidingView(this);
        slidingMenu = new SlidingMenu(this);
        // Touch mode 2 is the value set everywhere the panel must not be swiped open; only
        // showSlidingMenu switches it to 1.
        slidingMenu.setMode(1);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setBehindOffsetRes(R.dimen.menu_panel_behind_offset);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(slidingView);
        // Opening pauses the selector pair and closing resumes it and clears UniQuestionState, so
        // the two listeners work as a pair.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                UbbSelectorPair.getInstance(getActivity()).setPaused(true);
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                UbbSelectorPair.getInstance(getActivity()).setPaused(false);
                UniQuestionState.getInstance().clear();
            }
        });
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        // A restored answer card gets its delegate reattached here, because the delegate is a
        // field of this activity and is not restored with the fragment; all other fragments go to
        // the base class.
        if (fragment instanceof SolutionAnswerCardFragment) {
            answerCardListener.attachTo((SolutionAnswerCardFragment) fragment);
        } else {
            super.onRestoreFragmentState(fragment, savedInstanceState);
        }
    }

    @Override
    protected void setupPager() {
        super.setupPager();
        // The jump is posted to the pager's message queue, so it runs after setupPager has
        // returned.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(initArrayIndex);
            }
        });
        // Checked against initArrayIndex rather than the current item, because the posted jump has
        // not happened yet.
        checkLastPage();
    }

    @Override
    protected void selectPage(int position) {
        super.selectPage(position);

        // 侧滑菜单显示限定在最后一页
        boolean lastest = position == viewPager.getAdapter().getCount() - 1;
        // On the last page the panel is enabled only when showSlidingMenuIfNeeded allows it; on
        // any other page swiping is turned off.
        if (lastest) {
            showSlidingMenuIfNeeded();
        } else {
            slidingMenu.setTouchModeAbove(2);
        }
    }

    @Override
    protected int getSolutionSource() {
        return initArrayIndex;
    }

    @Override
    protected boolean hasLoadedSolutions() {
        // All four extra fields must be non-null; a hasRemainedKeypoint of false still counts as
        // loaded.
        return super.hasLoadedSolutions() && exercise != null
                && exerciseReport != null && pageQuestionIds != null
                && hasRemainedKeypoint != null;
    }

    @Override
    protected int getArrayIndex(int position) {
        // Maps a pager position to the question's index in the exercise's original order; needs
        // the exercise to be loaded, since before that getQuestionProvider returns null.
        return getQuestionProvider().getOriginalIndex(position);
    }

    @Override
    protected boolean isQuestionLocked(int currentPosition) {
        return getQuestionProvider().isOptional(currentPosition);
    }

    private void checkLastPage() {
        // Without an adapter no check is made; otherwise the panel is considered only when the
        // first page to open is the last one.
        boolean lastest = viewPager.getAdapter() != null && initArrayIndex == viewPager.getAdapter().getCount() - 1;
        if (lastest) {
            showSlidingMenuIfNeeded();
        }
    }

    private void showSlidingMenuIfNeeded() {
        // The panel needs both a sheet type accepted by isType3Or4 and an exercise whose quiz id
        // equals the session's current quiz id; the exercise must already be loaded.
        boolean showKeypointPanel = KeypointTextHelper.isType3Or4(exercise.getSheet().getType()) && isCurrentQuiz();
        if (showKeypointPanel) {
            showSlidingMenu();
        } else {
            slidingMenu.setTouchModeAbove(2);
        }
    }

    private void showSlidingMenu() {
        slidingMenu.setTouchModeAbove(1);
        slidingViewListener.attach(slidingView);
        // With keypoints left, the panel is bound in PRACTICE mode and titled with the sheet name;
        // otherwise it shows the "no more" title in mode NONE. The "from" extra defaults to 0.
        if (hasRemainedKeypoint) {
            slidingView.bind(getSourceKey(), SolutionSlidingView.Mode.PRACTICE, getIntent().getIntExtra("from", 0));
        } else {
            slidingView.bind(getString(R.string
                    .report_sliding_menu_no_more_title), SolutionSlidingView.Mode.NONE, getIntent().getIntExtra("from", 0));
        }
    }

    private boolean isCurrentQuiz() {
        return UserSession.getInstance().getQuizId() == exercise.getQuizId();
    }

    /**
     * Any exercise that is not type 4 counts as having keypoints left; a type 4 exercise fetches
     * the course's error keypoints and checks the sheet's own keypoint. Network failures propagate
     * to the loading path.
     */
    private boolean hasErrorKeypoints() throws RequestAbortedException, ApiException {
        if (!SheetTypes.isType4Exercise(exercise)) {
            return true;
        }
        final List<QKeypoint> errorKeypoints = KeypointCache.getInstance()
                .fetchKeypoints(getCourseId(), ListCategoriesApi.Filter.ERROR);
        return hasKeypointWithErrors(errorKeypoints);
    }

    private boolean hasKeypointWithErrors(List<QKeypoint> keypoints) {
        if (keypoints == null) {
            return false;
        }

        // Searches each root's tree in turn and stops at the first match. For example, keypoint 7
        // found under the second root with count 3 gives true, with count 0 gives false; a null
        // list or no match gives false.
        int keypointId = exercise.getSheet().getKeypointId();
        QKeypoint keypoint = null;
        for (QKeypoint qKeypoint : keypoints) {
            keypoint = findKeypoint(qKeypoint, keypointId);
            if (keypoint != null) {
                break;
            }
        }
        return keypoint != null && keypoint.getCount() > 0;
    }

    /**
     * Depth-first search that checks the node itself before its children; null children are
     * treated as a leaf.
     */
    private QKeypoint findKeypoint(QKeypoint keypoint, int keypointId) {
        if (keypoint.getId() == keypointId) {
            return keypoint;
        }

        if (keypoint.getChildren() != null) {
            for (QKeypoint k : keypoint.getChildren()) {
                QKeypoint findChild = findKeypoint(k, keypointId);
                if (findChild != null) {
                    return findChild;
                }
            }
        }
        return null;
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only the cancellation of this activity's LoadingSolutionDialog cancels pending requests
        // and finishes; every other action goes to the base class.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCanceledIntent dialogCanceledIntent = new DialogCanceledIntent(intent);
            if (dialogCanceledIntent.isDialogOf(this, LoadingSolutionDialog.class)) {
                mContextDelegate.cancelRequests();
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected int[] fetchQuestionIds(String cachePath) throws RequestAbortedException, ApiException {
        // Order matters: the exercise and report are loaded first because the writing analyses,
        // the question types, hasErrorKeypoints and the sheet built at the end all read them. If
        // the exercise or its sheet is missing, pageQuestionIds keeps its previous value.
        exercise = loadExercise(cachePath);
        exerciseReport = getNoteCache().getExerciseReport(getCourseId(), exerciseId, cachePath);
        writingAnalyses = ExerciseReport.processWritingAnalysisList(exerciseReport.getAnalysis());
        if (exercise != null && exercise.getSheet() != null) {
            pageQuestionIds = QuestionDataCache.getInstance().getQuestionTypes(getCourseId(), exercise.getId(), exercise.getSheet().getQuestionIds());
        }
        hasRemainedKeypoint = hasErrorKeypoints();
        return getQuestionProvider().getQuestionIds();
    }

    protected Exercise loadExercise(String cachePath) throws RequestAbortedException, ApiException {
        return ExerciseCache.getInstance().getExercise(coursePrefix, exerciseId, cachePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is keyed by this activity's hashCode; only non-null fields are stored, so
        // parseQuestionIds can use containsKey to decide what to restore.
        AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(hashCode());
        if (exercise != null) {
            pageBundle.putValue("exercise", exercise);
        }
        if (exerciseReport != null) {
            pageBundle.putValue("exerciseReport", exerciseReport);
        }
        if (hasRemainedKeypoint != null) {
            pageBundle.putValue("has_remained_questions", hasRemainedKeypoint);
        }
        if (pageQuestionIds != null) {
            pageBundle.putValue("exerciseQuestionType", pageQuestionIds);
        }
        AppRuntime.getInstance().savePageBundle(hashCode());
    }

    @Override
    protected int[] parseQuestionIds(Bundle savedInstanceState) {
        // Intent extras take precedence over the values injected from the route; each field keeps
        // its current value when its extra is absent.
        exerciseId = getIntent().getIntExtra("exerciseId", exerciseId);
        initArrayIndex = getIntent().getIntExtra("questionIndex", initArrayIndex);
        mode = getIntent().getIntExtra("mode", mode);

        // Fields are restored only when the saved state carries a bundle hash code; writing
        // analyses are not stored but recomputed from the restored report.
        if (savedInstanceState != null && savedInstanceState.containsKey("page.bundle.hashcode")) {
            int pageCode = savedInstanceState.getInt("page.bundle.hashcode");
            AppRuntime.PageBundle bundle = AppRuntime.getInstance().getPageBundle(pageCode, true);
            if (bundle.containsKey("exercise")) {
                exercise = bundle.getValueAs("exercise", Exercise.class);
            }
            if (bundle.containsKey("exerciseReport")) {
                exerciseReport = bundle.getValueAs("exerciseReport", ExerciseReport.class);
                writingAnalyses = ExerciseReport.processWritingAnalysisList(exerciseReport.getAnalysis());
            }
            if (bundle.containsKey("has_remained_questions")) {
                hasRemainedKeypoint = bundle.getValueOfType("has_remained_questions", false);
            }
            if (bundle.containsKey("exerciseQuestionType")) {
                pageQuestionIds = bundle.getValueAs("exerciseQuestionType", int[].class);
            }
        }
        // Always returns null, so no question ids come from saved state here.
        return null;
    }

    @Override
    protected QuestionWithSolution prepareSolution(int position, QuestionWithSolution solution) {
        int questionId = solution.getId();
        // Questions without an analysis are left unchanged; the same object is returned either
        // way.
        if (writingAnalyses.containsKey(questionId)) {
            solution.setWritingAnalysis(writingAnalyses.get(questionId));
        }
        return solution;
    }

    @Override
    protected UserAnswer getUserAnswer(int position) {
        // Returns null until the exercise is loaded, so the sheet is not asked for answers before
        // it can exist.
        if (exercise == null) {
            return null;
        }
        return getQuestionProvider().getUserAnswer(position);
    }

    @Override
    protected QuestionIndexView.Mode getIndexMode(int index) {
        QuestionWithSolution solution = null;
        // Any failure to read the solution is logged; a missing solution finishes the activity but
        // still returns plain SOLUTION so the caller gets a mode.
        try {
            solution = solutionData.getSolution(index);
        } catch (Exception e) {
            LogUtils.error(this, e);
        }
        if (solution == null) {
            finish();
            return QuestionIndexView.Mode.SOLUTION;
        }
        // A correct answer takes precedence, then a wrong one; a solution that is neither shows
        // the neutral mode.
        return solution.isCorrect() ? QuestionIndexView.Mode.SOLUTION_RIGHT :
                solution.isWrong() ? QuestionIndexView.Mode.SOLUTION_WRONG :
                        QuestionIndexView.Mode.SOLUTION;
    }

    @Override
    protected void refreshView() {
        updateFavoriteIcon(isMarked(viewPager.getCurrentItem()));
    }

    @Override
    public String getSourceKey() {
        // A missing exercise is logged and yields an empty string instead of throwing.
        if (exercise == null) {
            LogUtils.error(this, new Exception("exercise is null"));
            return "";
        }
        return exercise.getSheet().getName();
    }


    private QuestionSheet getQuestionProvider() {
        // Built once, on the first call made after the exercise is set; an earlier call returns
        // null without caching, so a later call still builds the sheet. mode and exerciseReport
        // are read only at build time, and buildFilteredSheet runs before the sheet is handed out.
        if (questionProvider == null) {
            if (exercise == null) {
                return null;
            }
            if (mode == 1) {
                questionProvider = new ReportQuestionSheet(exercise, exerciseReport);
            } else {
                questionProvider = new QuestionSheet(exercise);
            }

            questionProvider.buildFilteredSheet();
        }
        return questionProvider;
    }

    @Override
    public int getExerciseType() {
        return getQuestionProvider().getQuestionCount();
    }

    @Override
    protected boolean isSolutionVisible() {
        // Solutions are hidden only for type 1 exercises.
        return !SheetTypes.isType1Exercise(exercise);
    }

    private ViewGroup getAnswerCardContainer() {
        return (ViewGroup) findViewById(R.id.question_answer_card_container);
    }

    protected Bundle buildMoreArgs(int type, int questionId) {
        return QuestionMoreDialogFragment.newArgs(getCourseId(), questionId, type);
    }

    /**
     * Type 3 sheets start a keypoint exercise and type 4 sheets a wrong-question exercise, both
     * using the sheet's keypoint id and request count; any other type is logged and nothing
     * happens. After launching, ReportActivity is told to close and this activity finishes, so
     * back does not return to either screen.
     */
    private SolutionSlidingView.SlidingListener slidingViewListener = new SolutionSlidingView.SlidingListener() {
        @Override
        public void onContinue() {
            Sheet sheet = exercise.getSheet();
            int keypointId = sheet.getKeypointId();
            CreateExerciseApi.CreateExerciseForm form;
            if (sheet.getType() == 3) {
                form = CreateExerciseApi.KeypointExerciseApi.createKeypointFormWithLimit(keypointId, sheet.getRequestNum());
            } else if (sheet.getType() == 4) {
                form = CreateExerciseApi.WrongExerciseApi.createWrongForm(keypointId, sheet.getRequestNum());
            } else {
                LogUtils.error(this, "error sheet type = " + sheet.getType());
                return;
            }
            ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(), form);
            KillActivityIntent killActivityIntent = new KillActivityIntent(ReportActivity.class);
            mContextDelegate.broadcast(killActivityIntent);
            finish();
        }
    };


    private void showAnswerCard() {
        // Added only when no fragment with this tag exists, so repeated taps do not stack cards;
        // hideFragment finds the card by the same tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());
        if (fragment == null) {
            SolutionAnswerCardFragment answerCardFragment = new SolutionAnswerCardFragment();
            answerCardListener.attachTo(answerCardFragment);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.question_answer_card_container, answerCardFragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
            trans.commitAllowingStateLoss();
        }
    }

    private SolutionAnswerCardFragment.ChapterDelegate answerCardListener = new SolutionAnswerCardFragment.ChapterDelegate() {

        @Override
        public Chapter[] getChapters() {
            return getQuestionProvider().getChapters();
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public void jumpToQuestion(int index) {
            // Back is pressed before the pager moves to the chosen index, which is a page
            // position.
            SolutionActivity.this.onBackPressed();
            LogUtils.debug(SolutionActivity.this, " press index " + index);
            viewPager.setCurrentItem(index);
        }

        @Override
        public void onHostAttached() {
            AnimationHelper.startAnimation(getAnswerCardContainer(), 1);
        }

        @Override
        public boolean onAnswerCardBackPressed() {
            // Removes the card with a slide-out animation and returns true to mark the back press
            // as handled.
            hideFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItem.ItemState getAnswerItem(int index) {
            return SolutionActivity.this.getAnswerItemAt(index);
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }
    };

    private void hideFragment(Class<? extends Fragment> fclass) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
        trans.remove(getSupportFragmentManager().findFragmentByTag(fclass.getSimpleName()));
        trans.commitAllowingStateLoss();
    }

    private AnswerItem.BlankState getAnswerItemAt(int index) {
        // Built on first use; the marked flag is refreshed on every call, because favorites can
        // change after the items were built.
        if (answerItems == null) {
            buildAnswerItems();
        }
        boolean marked = isMarked(index);
        answerItems[index].setMarked(marked);
        return answerItems[index];
    }

    private AnswerItem.BlankState[] buildAnswerItems() {
        // Questions of an unknown type get 11. For known types the report entry at the original
        // index gives 1 when correct, 5 when isStatusFive holds and -1 otherwise, and 10 when
        // there is no entry or isResultTen holds. For example, a known-type question whose report
        // says incorrect, with neither check true, gets -1.
        answerItems = new AnswerItem.BlankState[getQuestionProvider().getQuestionIds().length];
        for (int i = 0; i < answerItems.length; i++) {
            int arrayIndex = getArrayIndex(i);
            answerItems[i] = new AnswerItem.BlankState(arrayIndex);
            int type = 11;
            if (QuestionTypes.isAnyKnownType(getExerciseQuestionType(i))) {
                int status;
                // An empty answers array counts as no entry, which leads to 10; entries are
                // indexed by the original index, not by page position.
                AnswerReport report = ArrayUtils.isEmpty(exerciseReport.getAnswers()) ?
                        null : exerciseReport.getAnswers()[arrayIndex];
                if (report != null && !AnswerUtils.isResultTen(report.getStatus())) {
                    status = report.isCorrect() ? 1 : (AnswerUtils.isStatusFive(report.getStatus()) ?
                            5 : -1);
                } else {
                    status = 10;
                }
                type = status;
            }
            answerItems[i].setType(type);
        }
        return answerItems;
    }

    private int getExerciseQuestionType(int position) {
        // Returns 0 until the types are loaded; otherwise looks up by original index, so
        // pageQuestionIds follows the order of the exercise's question ids.
        if (ArrayUtils.isEmpty(pageQuestionIds)) {
            return 0;
        }
        int questionType = pageQuestionIds[getArrayIndex(position)];
        return questionType;
    }
}
