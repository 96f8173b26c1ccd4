/*
 * Drives the essay screens under Robolectric. Each screen is opened by its router path, by an
 * ApiRequest like the one its caller builds, or by an explicit intent, and the test then polls
 * Backend.await until backend data reaches its views. A daemon thread started in signIn keeps
 * moving the clock forward while a test runs. The helpers textView and banner search the window's
 * view tree for shown views, and lists looks for text in laid-out rows or in the JSON of load-more
 * and header-footer adapter items. Scenario helpers such as answeredExercise, answeredJam and
 * handInMiniJam take the user through saving or handing in an answer, and the tests that follow
 * check history, reports and stored answers from that state.
 */
package com.vallenix.android.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.activity.profile.ImageGalleryActivity;
import com.vallenix.android.essay.feature.cache.CachesActivity;
import com.vallenix.android.essay.feature.camp.CampAnalysisActivity;
import com.vallenix.android.essay.feature.camp.CampExerciseActivity;
import com.vallenix.android.essay.feature.correct.EssayCorrectCountActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssaySolutionActivity;
import com.vallenix.android.essay.feature.exercise.camera.EssayCameraActivity;
import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.essay.feature.jam.activity.EssayJamAnalysisActivity;
import com.vallenix.android.essay.feature.jam.activity.EssayJamExerciseActivity;
import com.vallenix.android.essay.feature.jam.activity.EssayJamReportActivity;
import com.vallenix.android.essay.feature.jam.list.EssayJamHomeActivity;
import com.vallenix.android.essay.feature.member.buy.BuyCorrectActivity;
import com.vallenix.android.essay.feature.member.orderlist.EssayOrderListActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamExerciseActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamInfoActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamReportActivity;
import com.vallenix.android.essay.feature.question.activity.ImageActivity;
import com.vallenix.android.essay.feature.question.list.QuestionListActivity;
import com.vallenix.android.essay.feature.search.EssaySearchActivity;
import com.vallenix.android.essay.feature.smartcheck.PaperGroupActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayExerciseHistoryActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayPaperReportActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayPdpgReportActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssaySingleReportActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.PaperPdfListActivity;
import com.vallenix.android.essay.feature.smartcheck.paperlist.PaperLabelsActivity;
import com.vallenix.android.essay.feature.smartcheck.paperlist.PaperListActivity;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppResources3;
import unnamed.DateUtils;
import unnamed.JamEnrollApi;
import unnamed.UserAnswerRequest;
import com.vallenix.android.essay.data.question.UserAnswer;
import unnamed.HeaderAdapter;
import unnamed.LoadMoreAdapter;
import unnamed.HeaderFooterAdapter;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;

/** The essay part's screens, opened by their router paths or by the intents their callers send. */
@RunWith(RobolectricTestRunner.class)
public class EssayScreensTest {

    /**
     * The field is volatile so the clock thread, which only reads it, sees the stop that stopClock
     * sets from the test thread.
     */
    private volatile boolean ticking;

    /**
     * Signs in and lets the looper's clock run on by itself: a laid-out pull-to-refresh list's header
     * scroll (ultra-ptr's ScrollChecker) posts itself until its Scroller ends, which it never does
     * while the idling looper's clock stands still.
     */
    @Before
    public void signIn() {
        Screens.signIn();
        ticking = true;
        Thread clock = new Thread(() -> {
            while (ticking) {
                android.os.SystemClock.sleep(16); // moves the looper's clock on
                try {
                    // The real 4 ms sleep paces the loop so it does not spin; an interrupt ends
                    // the thread.
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon, a thread still running cannot keep the JVM from exiting.
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void stopClock() {
        // The thread sees this at its next loop check and exits; the next signIn starts a new
        // thread.
        ticking = false;
    }

    /** Waits until a text view under the screen that holds the text is shown with a size of its own. */
    private static void assertShows(Activity activity, String text) {
        // Searches the whole decor view on each poll because the matching view may be added late;
        // the second lookup fetches it so its display can be checked.
        Backend.await(text, () -> textView(activity.getWindow().getDecorView(), text) != null);
        Screens.assertShown(textView(activity.getWindow().getDecorView(), text));
    }

    private static TextView textView(View view, String text) {
        // A match must be shown, have a visible rectangle, and contain the text as a substring, so
        // a longer label also matches.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())
                && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // The search runs depth-first in child order and the first match wins, so when the text
        // appears twice the earlier view in the tree is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(String path, Class<T> expected) {
        Activity activity = Screens.open(path);
        // Fails at once if the path resolves to another activity; after that check the cast cannot
        // fail.
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    /** Opens a screen with the request its caller in the app builds. */
    private static <T extends Activity> T open(ApiRequest request, Class<T> expected) {
        Router.getInstance().open(RuntimeEnvironment.getApplication(), request);
        // The router starts the screen from the application context, so the intent is read from
        // the application's shadow and then created through Screens.start.
        Activity activity = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    private static Label label(String json) {
        // Builds a Label from JSON, so it carries only the fields given, such as id and name.
        return new Gson().fromJson(json, Label.class);
    }

    /** With no server, a screen that needs its paper first closes with its own error toast. */
    private static void assertClosesWithToast(Activity activity, String toast) {
        Backend.await("the closing", activity::isFinishing);
        // Only the latest toast is compared, so a later toast from the screen would replace the
        // expected one.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String serverError() {
        return RuntimeEnvironment.getApplication().getString(R.string.tip_load_failed_server_error);
    }


    /**
     * The seed paper's title; the exercise with paperId 101 is listed under it in history, in the
     * cache and in the paper lists.
     */
    private static final String PAPER = "2023年省考申论真题（甲卷）";

    /**
     * Whether a view under this one shows the text, or a pull-to-refresh list under it holds an item
     * whose data has it (those lists get no rows laid out here: load_list_view keeps the list outside
     * its refresh frame, and a laid-out frame's scroll would never end on the test looper's clock).
     */
    private static boolean lists(View view, String text) {
        // contentEquals needs the whole text to match, unlike textView's substring test, and it
        // does not check whether the view is shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true; // a row that was laid out
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LoadMoreAdapter) {
            LoadMoreAdapter<?, ?> adapter = (LoadMoreAdapter<?, ?>) ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount() - 1; i++) { // the last row is the load-more footer
                Object item = adapter instanceof HeaderAdapter && adapter.getItemViewType(i) == 1 ? null : adapter.getItem(i); // the banner
                // Items are matched by their serialised JSON, so text in any field counts, which
                // lets awaitListed match quoted JSON fragments such as a type field.
                if (item instanceof BaseData && ((BaseData) item).writeJson().contains(text)) {
                    return true;
                }
            }
        }
        // Header-footer lists are searched through the adapter's own items, which are matched by
        // JSON in the same way.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderFooterAdapter) {
            for (Object item : ((HeaderFooterAdapter<?>) ((ListView) view).getAdapter()).getItems()) {
                if (item instanceof BaseData && ((BaseData) item).writeJson().contains(text)) {
                    return true; // an item of a list whose rows get no height (see the report tests)
                }
            }
        }
        // Every child is searched, so a match anywhere under the given view counts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (lists(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void awaitListed(Activity activity, String text) {
        Backend.await(text, () -> lists(activity.getWindow().getDecorView(), text));
    }

    /**
     * The text of a seed question, found both in the question list and in search results.
     */
    private static final String QUESTION = "概括该市推进社区养老服务的主要做法";

    /**
     * The answer that is written, saved, and then expected back unchanged from the server or from
     * a reopened exercise.
     */
    private static final String ANSWER = "建设日间照料中心，引入社会力量。";

    /** Opens the exercise on the seed paper as the paper list does, and waits until it is made (or loaded) and shown. */
    private static EssayExerciseActivity paperExercise(Intent intent, String keyboardHint) {
        Activity activity = Screens.start(intent);
        assertEquals(EssayExerciseActivity.class, activity.getClass());
        TextView keyboard = activity.findViewById(AppResources3.id.keyboard_view);
        // The keyboard hint differs between a fresh exercise and one reopened with an answer, so
        // callers pass the hint they expect; both conditions must hold in the same poll.
        Backend.await("the exercise", () -> keyboardHint.contentEquals(keyboard.getText()) && exerciseLoaded(activity));
        return (EssayExerciseActivity) activity;
    }

    /** Whether the screen's exercise has come (its questions come first: an answer saved before it is dropped). */
    private static boolean exerciseLoaded(Activity activity) {
        try {
            // The controller is reached by reflection with access forced; a non-null value in its
            // exercise holder marks the load as finished.
            java.lang.reflect.Method controller = EssayExerciseActivity.class.getDeclaredMethod("getController");
            controller.setAccessible(true);
            return ((unnamed.ExerciseController) controller.invoke(activity)).getExercise().getValue() != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent paperExerciseIntent() {
        // paperId 101, questionType 1 and from=paper are the parameters the paper list sends; the
        // router starts the screen from the application context.
        Router.getInstance().open(RuntimeEnvironment.getApplication(), new ApiRequest.Builder().setUrl("/essay/exercise")
                .addParam("paperId", 101).addParam("questionType", 1).addParam("from", "paper").build());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Writes the answer to the paper's question and saves it as the edit page's save button does. */
    private static EssayExerciseActivity answeredExercise() {
        EssayExerciseActivity activity = paperExercise(paperExerciseIntent(), "输入答案...");
        Screens.assertShown(activity.findViewById(AppResources3.id.back_view));
        Screens.assertShown(activity.findViewById(AppResources3.id.submit_view));
        Screens.assertShown(activity.findViewById(AppResources3.id.material_content));
        Screens.assertShown(activity.findViewById(AppResources3.id.keyboard_view));
        // Counting uploads before the save lets the await require a new one; Backend.start is
        // called again on each poll to reach the backend.
        int uploads = Backend.start().count("shenlun/async/exercises/");
        ((EditText) activity.findViewById(AppResources3.id.edit_text)).setText(ANSWER);
        // The save-draft button uploads whatever text is in edit_text.
        activity.findViewById(AppResources3.id.save_draft_view).performClick();
        Backend.await("the answer's upload", () -> Backend.start().count("shenlun/async/exercises/") > uploads);
        return activity;
    }

    @Test
    public void historyListsTheExerciseAndReopensItWithItsAnswer() {
        answeredExercise();
        Activity history = open("/essay/exercise/history", EssayExerciseHistoryActivity.class);
        awaitListed(history, PAPER);
        Screens.assertShown(history.findViewById(AppResources3.id.back_view));
        Screens.assertShown(history.findViewById(AppResources3.id.tab_layout));
        ListView papers = null; // the smart-check (paper) tab's list: its row reopens the unfinished exercise
        // Scans every ListView in the window and keeps the last one whose items hold PAPER.
        for (ListView list : listViews(history.getWindow().getDecorView(), new ArrayList<>())) {
            papers = lists(list, PAPER) ? list : papers;
        }
        // performItemClick runs the list's item listener for the first row without needing a touch
        // or a laid-out row.
        papers.performItemClick(null, 0, 0);
        // A reopened exercise that has a saved answer shows the edit hint rather than the input
        // hint.
        EssayExerciseActivity again = paperExercise(shadowOf(history).getNextStartedActivity(), "编辑答案...");
        assertEquals(ANSWER, ((EditText) again.findViewById(AppResources3.id.edit_text)).getText().toString());
    }

    @Test
    public void handingInAnAnsweredExerciseAsksToBuyACorrection() {
        EssayExerciseActivity activity = answeredExercise();
        // The user has no correction left (correctCountShowsNoCorrectionLeft reads 0), so handing
        // in leads to the dialog tagged NoMoneyDialog.
        activity.doSubmit();
        Backend.await("the refusal", () -> activity.getSupportFragmentManager().findFragmentByTag("NoMoneyDialog") != null);
    }

    private static List<ListView> listViews(View view, List<ListView> found) {
        // Collects ListViews depth-first into the given list and returns that list, so callers can
        // pass in a fresh ArrayList.
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void cacheListShowsPaperAndSolutionTabs() {
        CachesActivity activity = open("/essay/cache/list", CachesActivity.class);
        ViewPager pager = activity.findViewById(AppResources3.id.view_pager);
        // The pager has exactly two pages: the paper tab and the solution tab.
        assertEquals(2, pager.getAdapter().getCount());
        assertShows(activity, "编辑");
        Screens.assertShown(activity.findViewById(AppResources3.id.tab_layout));
        Screens.assertShown(pager);
    }

    /** Opened as the camp report's analysis button opens it (from 22: the camp's bar under a see-through status bar). */
    @Test
    public void campAnalysisOpensAsItsReportOpensItAndClosesWithoutItsReport() {
        Activity activity = open(new ApiRequest.Builder().setUrl("/shenlun/camp/1/analysis/2").addParam("exerciseId", 2)
                .addParam("from", 22).build(), CampAnalysisActivity.class);
        View bar = activity.findViewById(AppResources3.id.appbar_layout);
        Screens.assertShown(bar);
        Screens.assertShown(activity.findViewById(AppResources3.id.back_view));
        // The bar's top padding must equal statusbar_fake_height, read from resources so the check
        // follows the app's dimension.
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.statusbar_fake_height), bar.getPaddingTop());
        // The download button stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(AppResources3.id.download_view).getVisibility());
        Backend.await("the refusal", activity::isFinishing); // the exercise was never corrected
        // The closing toast is the generic server error, read from resources so the comparison
        // follows the app's string.
        assertEquals(serverError(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void campExerciseShowsItsPaper() {
        Activity activity = open("/shenlun/camp/1/exercise/2", CampExerciseActivity.class);
        // Material text is matched through lists, so it may sit in a laid-out view or in an
        // adapter item's JSON.
        Backend.await("the paper", () -> lists(activity.getWindow().getDecorView(), "材料一"));
        Screens.assertShown(activity.findViewById(AppResources3.id.material_content));
        Screens.assertShown(activity.findViewById(AppResources3.id.question_view));
    }

    @Test
    public void correctCountShowsNoCorrectionLeft() {
        Activity activity = open("/essay/correct/count", EssayCorrectCountActivity.class);
        TextView papers = activity.findViewById(AppResources3.id.paper_correct_count_view);
        // The paper correction count reads zero, which is the state the hand-in and reopen tests
        // rely on.
        Backend.await("the counts", () -> "0次".contentEquals(papers.getText()));
        Screens.assertShown(papers);
        assertShows(activity, "购买批改");
    }

    @Test
    public void analysisWithoutIdsIsRefused() {
        assertClosesWithToast(open("/shenlun/analysis", EssayAnalysisActivity.class), "非法调用");
    }

    @Test
    public void exerciseWithoutIdsIsRefused() {
        // from=paper without a paperId still counts as a call with no ids.
        assertClosesWithToast(open("/essay/exercise?from=paper", EssayExerciseActivity.class), "非法调用");
    }

    @Test
    public void analysisFromAMiniJamReportClosesWhenItsPaperCannotLoad() {
        Activity activity = open(new ApiRequest.Builder().setUrl("/shenlun/analysis").addParam("paperId", 1).addParam("exerciseId", 2)
                .addParam("from", "analysis").build(), EssayAnalysisActivity.class);
        // With ids given but a paper that cannot load, the screen finishes; no toast is checked
        // here.
        Backend.await("the closing", activity::isFinishing);
    }

    @Test
    public void exerciseClosesWhenThePaperCannotLoad() {
        assertClosesWithToast(open("/essay/exercise?questionId=3&from=single", EssayExerciseActivity.class), serverError());
    }

    @Test
    public void solutionShowsThePapersMaterials() {
        Activity activity = open("/essay/solution?paperId=101", EssaySolutionActivity.class);
        Backend.await("the paper", () -> lists(activity.getWindow().getDecorView(), "材料一"));
        Screens.assertShown(activity.findViewById(AppResources3.id.material_content));
        Screens.assertShown(activity.findViewById(AppResources3.id.question_view));
        Screens.assertShown(activity.findViewById(AppResources3.id.back_view));
    }

    /** The download button keeps the paper's PDF, and the cache list then lists it. */
    @Test
    public void solutionDownloadsThePaperIntoTheCache() {
        // Set before the screen opens, so the screen sees mounted external storage from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage
        Activity activity = open("/essay/solution?paperId=101", EssaySolutionActivity.class);
        Backend.await("the paper", () -> lists(activity.getWindow().getDecorView(), "材料一"));
        Screens.assertShown(activity.findViewById(AppResources3.id.download_view));
        activity.findViewById(AppResources3.id.download_view).performClick();
        // The success toast names the paper's title, so waiting for it confirms that this paper
        // was kept.
        Screens.stepUntil(() -> (PAPER + " 下载成功").equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        activity.findViewById(AppResources3.id.download_view).performClick(); // kept: it opens the cache list
        Intent list = shadowOf(activity).getNextStartedActivity();
        // The second tap's intent opens the cache list, which must now list the paper.
        CachesActivity caches = (CachesActivity) Screens.start(list);
        assertShows(caches, PAPER);
    }

    @Test
    public void solutionClosesWhenThePaperCannotLoad() {
        assertClosesWithToast(open("/essay/solution?questionId=3", EssaySolutionActivity.class), serverError());
    }

    @Test
    public void cameraOpens() {
        Activity activity = open("/essay/camera", EssayCameraActivity.class);
        assertFalse(activity.isFinishing());
        Screens.assertShown(activity.findViewById(R.id.btn_capture));
    }

    @Test
    public void jamAnalysisClosesWhenThePaperCannotLoad() {
        assertClosesWithToast(open("/shenlun/analysis/mkds", EssayJamAnalysisActivity.class), serverError());
    }

    @Test
    public void jamExerciseWithoutAJamIsRefused() {
        assertClosesWithToast(open("/essay/jam/exercise", EssayJamExerciseActivity.class), "非法调用");
    }

    /**
     * The title of the seed mock exam with jamId 301.
     */
    private static final String JAM = "申论模考大赛（第一期）";

    /**
     * Enrols the user in the seed mock exam (through the question bank, as the mock exam list does),
     * opens it as the jam list's row does, writes the answer and saves it as the edit page does.
     */
    private static EssayJamExerciseActivity answeredJam() throws Exception {
        // Enrolment runs synchronously, so the exam screen opens already enrolled.
        new JamEnrollApi(301).syncCall(null);
        // jamId 301, from=jam and type 1101 are the parameters the jam list's row sends.
        EssayJamExerciseActivity activity = open(new ApiRequest.Builder().setUrl("/essay/jam/exercise").addParam("jamId", 301)
                .addParam("from", "jam").setType(1101).build(), EssayJamExerciseActivity.class);
        // getController may return null until the screen has set it up, so both conditions are
        // checked.
        Backend.await("the exam", () -> activity.getController() != null && activity.getController().getExercise().getValue() != null);
        Screens.assertShown(activity.findViewById(AppResources3.id.material_content));
        Screens.assertShown(activity.findViewById(AppResources3.id.submit_view));
        // Update calls for exam 301 are counted before the save, so only the new upload satisfies
        // the await.
        int uploads = Backend.start().count("jams/301/exercise/update");
        ((EditText) activity.findViewById(AppResources3.id.edit_text)).setText(ANSWER);
        activity.findViewById(AppResources3.id.save_draft_view).performClick();
        Backend.await("the answer's upload", () -> Backend.start().count("jams/301/exercise/update") > uploads);
        return activity;
    }

    @Test
    public void jamListShowsTheEnrolledExam() throws Exception {
        new JamEnrollApi(301).syncCall(null);
        Activity jams = open("/essay/jam/list", EssayJamHomeActivity.class);
        TextView title = jams.findViewById(R.id.title_bar_title);
        Screens.assertShown(title);
        // The title is fixed text; the right-hand text beside it opens the history.
        assertEquals("模考大赛", title.getText().toString());
        Screens.assertShown(jams.findViewById(R.id.title_bar_right_text)); // 历史
        awaitListed(jams, JAM);
    }

    @Test
    public void jamExerciseShowsTheExamsPaperAndStoresTheAnswer() throws Exception {
        EssayJamExerciseActivity activity = answeredJam();
        // The material is already present by the time answeredJam returns.
        assertTrue(lists(activity.getWindow().getDecorView(), "材料一"));
        List<?> stored = (List<?>) new UserAnswerRequest(301).syncCall(null);
        // Reads the stored answers for exam 301 back through the API; the first entry must hold
        // the saved text.
        assertEquals(ANSWER, ((UserAnswer) stored.get(0)).getAnswer().getAnswer());
    }

    @Test
    public void jamReportListsTheHandedInQuestionAndOpensItsAnalysis() throws Exception {
        answeredJam().doSubmit();
        // The hand-in is confirmed by its success toast before the report is opened.
        Screens.stepUntil(() -> "交卷成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Activity report = open("/shenlun/report/mkds?exerciseId=301", EssayJamReportActivity.class);
        ListView list = (ListView) report.findViewById(AppResources3.id.list_view);
        // Report rows arrive asynchronously, so the test waits until the list holds any.
        Backend.await("the report", () -> list.getCount() > 0);
        // Selecting the top row and idling lays out the head that holds the exam time.
        list.setSelection(0);
        Screens.idle();
        Screens.assertShown(report.findViewById(AppResources3.id.exam_time_view)); // the title: the exam's time
        list.setSelection(list.getCount() - 2); // the question's row, above the footer
        assertShows(report, "问题1    归纳概括");
        assertShows(report, "满分100分，得分0分");
        // findViewById could return a row's view with that id, so the page's own button is sought
        // among the list's siblings.
        ViewGroup page = (ViewGroup) report.findViewById(AppResources3.id.list_view).getParent(); // its rows hold the same id
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == AppResources3.id.report_detail_view) {
                page.getChildAt(i).performClick(); // the page's "report detail": the exam's analysis
            }
        }
        Activity analysis = Screens.start(shadowOf(report).getNextStartedActivity());
        assertEquals(EssayJamAnalysisActivity.class, analysis.getClass());
        awaitListed(analysis, "问题一");
        Screens.idle(); // the user's answers: the analysis closes without them
        assertFalse(analysis.isFinishing());
        // Clicking the question view fills the answer and reference cards for that question.
        analysis.findViewById(AppResources3.id.question_view).performClick();
        // the cards it fills: the answer (open) and the reference answer (closed until its title is tapped)
        View answer = analysis.findViewById(R.id.my_answer_view);
        Screens.assertShown(answer);
        Screens.assertShown(answer.findViewById(R.id.content_container));
        assertShows(analysis, "我的作答");
        // scrolledTo brings the reference card onto the screen before its visibility is checked.
        View reference = Screens.scrolledTo(analysis.findViewById(R.id.solution_view));
        Screens.assertShown(reference);
        assertEquals(View.GONE, reference.findViewById(R.id.content_container).getVisibility());
        // Tapping the reference card's title expands its content and shows the collapse control.
        reference.findViewById(R.id.title_container).performClick();
        Screens.idle();
        Screens.assertShown(Screens.scrolledTo(reference.findViewById(R.id.content_container)));
        Screens.assertShown(Screens.scrolledTo(reference.findViewById(R.id.collapse_view)));
        // No data fills the video, score, demonstration or other analysis cards, so every one of
        // them stays gone.
        for (int card : new int[]{R.id.video_analysis_view, R.id.video_analysis_txy_view, R.id.score_analysis_view,
                R.id.demonstrate_view, R.id.diagnose_view, R.id.thought_view, R.id.process_view, R.id.source_view}) {
            assertEquals(View.GONE, analysis.findViewById(card).getVisibility()); // none filled
        }
    }

    /** When the exam's time runs out the sheet is handed in, with the answer as the user left it. */
    @Test
    public void jamHandsTheSheetInWhenItsTimeRunsOut() throws Exception {
        EssayJamExerciseActivity activity = answeredJam();
        ((EditText) activity.findViewById(AppResources3.id.edit_text)).setText(ANSWER + "完善服务网络。");
        // The answer is changed without saving; four hours on the shadow clock then pass the
        // exam's end, so the timed hand-in has to upload the text on screen, which the stored
        // answer confirms.
        ShadowSystemClock.advanceBy(java.time.Duration.ofHours(4)); // past the exam's end
        Screens.stepUntil(() -> "交卷成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<?> stored = (List<?>) new UserAnswerRequest(301).syncCall(null);
        assertEquals(ANSWER + "完善服务网络。", ((UserAnswer) stored.get(0)).getAnswer().getAnswer());
    }

    /** The jam list's 历史 opens the user's mock exam history, whose handed-in exam opens its report. */
    @Test
    public void jamHistoryListsTheHandedInExamAndOpensItsReport() throws Exception {
        answeredJam().doSubmit();
        Screens.stepUntil(() -> "交卷成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The list is opened only after the hand-in, so the history entry behind its right-hand
        // text includes this exam.
        Activity jams = open("/essay/jam/list", EssayJamHomeActivity.class);
        jams.findViewById(R.id.title_bar_right_text).performClick(); // 历史
        Activity history = Screens.start(shadowOf(jams).getNextStartedActivity());
        assertShows(history, "模考历史");
        assertShows(history, JAM);
        TextView score = history.findViewById(R.id.score_view);
        Screens.assertShown(score);
        // The handed-in exam's score is 0, the same as the report's score line.
        assertEquals("0", score.getText().toString());
        // The first ListView in the window is taken as the history list.
        ListView list = listViews(history.getWindow().getDecorView(), new ArrayList<>()).get(0);
        list.performItemClick(null, 0, 0);
        assertEquals(EssayJamReportActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scrolls the view's scrolling parent until the view is on the screen. */

    @Test
    public void buyCorrectRefusesToPayForNothing() {
        Activity activity = open("/essay/buy/correct", BuyCorrectActivity.class);
        activity.findViewById(R.id.pay_btn).performClick();
        // With nothing chosen, pressing pay is refused with a toast.
        assertEquals("请至少选择一套批改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyCorrectMakesAnOrderThatStaysUnpaid() {
        Activity activity = open("/essay/buy/correct", BuyCorrectActivity.class);
        // Order creations are counted before paying, so exactly one more is expected afterwards.
        int orders = Backend.start().count("orders/uni");
        activity.findViewById(R.id.add_paper).performClick();
        Screens.assertShown(activity.findViewById(R.id.pay_btn));
        activity.findViewById(R.id.pay_btn).performClick();
        // The payment is cancelled, yet the order that was created remains.
        Screens.stepUntil(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(orders + 1, Backend.start().count("orders/uni"));
    }

    @Test
    public void buyCorrectOrdersSinglesAndPapersAtTheirSum() {
        Activity activity = open("/essay/buy/correct", BuyCorrectActivity.class);
        activity.findViewById(R.id.add_single).performClick();
        activity.findViewById(R.id.add_single).performClick();
        activity.findViewById(R.id.add_paper).performClick();
        // Two single-question corrections and one paper correction add up to a total of 11, which
        // the orders list later shows as 11.00.
        assertEquals("11", ((TextView) activity.findViewById(R.id.pay_total_money)).getText().toString());
        activity.findViewById(R.id.pay_btn).performClick();
        Screens.stepUntil(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The orders screen is opened by its path, and its adapter fills asynchronously.
        RecyclerView list = Screens.open("/pay/orders").findViewById(R.id.list_view);
        // Waits for more than one adapter row before binding the first.
        Backend.await("the order", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0); // the newest order
        assertTrue(((TextView) row.itemView.findViewById(R.id.status)).getText().toString().startsWith("未支付"));
        // lists searches the whole row, so each string may sit in any of its child views.
        for (String text : new String[]{"11.00", "共2件商品，实付款:", "申论单题批改", "申论套题批改"}) {
            assertTrue(text, lists(row.itemView, text));
        }
    }

    /**
     * The title of the mini mock exam's paper, which the history's mini-exam tab lists.
     */
    private static final String MINI_JAM_PAPER = "2023年国考申论真题（副省级）";

    /** Sits the mini mock exam from its info screen, answers it and hands it in: the report's opening. */
    private static Intent handInMiniJam() {
        Activity info = open("/shenlun/miniJam/latest", EssayMiniJamInfoActivity.class);
        // The info screen starts the exam by itself once its data loads; peek checks without
        // consuming, and the get on the next line takes the intent.
        Backend.await("the exam's start", () -> shadowOf(info).peekNextStartedActivity() != null);
        EssayMiniJamExerciseActivity exam = (EssayMiniJamExerciseActivity) Screens.start(shadowOf(info).getNextStartedActivity());
        Backend.await("the exam", () -> exerciseLoaded(exam));
        Screens.assertShown(exam.findViewById(AppResources3.id.timer_view));
        Screens.assertShown(exam.findViewById(AppResources3.id.material_content));
        ((EditText) exam.findViewById(AppResources3.id.edit_text)).setText(ANSWER);
        // Saves the draft and hands in at once; the report's start intent is returned for the
        // caller to open.
        exam.findViewById(AppResources3.id.save_draft_view).performClick();
        exam.doSubmit();
        Backend.await("the report's opening", () -> shadowOf(exam).peekNextStartedActivity() != null);
        return shadowOf(exam).getNextStartedActivity();
    }

    @Test
    public void miniJamReportSharesItsAddressWithTheTokenOfItsParam() {
        Activity report = Screens.start(handInMiniJam());
        // The report's questions are matched as JSON inside adapter items, hence the quoted type
        // field.
        awaitListed(report, "\"type\":\"综合分析\"");
        report.findViewById(R.id.title_bar_right_img).performClick();
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) report).getSupportFragmentManager();
        // The share icon opens a sheet fragment tagged VallenixShareFragment, which may appear
        // only after a request.
        Backend.await("the share sheet", () -> fragments.findFragmentByTag("VallenixShareFragment") != null);
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("VallenixShareFragment");
        // Idling lets the sheet's dialog show before isShowing is checked.
        Screens.idle();
        assertTrue(sheet.getDialog().isShowing());
        assertTrue(textView(sheet.getDialog().getWindow().getDecorView(), "微信") != null); // its share targets
        // The share info is carried in the fragment's arguments under its own class name.
        String url = ((com.vallenix.android.module.share.ShareInfo) sheet.getArguments().getSerializable(
                com.vallenix.android.module.share.ShareInfo.class.getName())).getNativeUrl();
        assertTrue(url, url.matches(".*/shenlun/report/minimkds\\?.*token=\\w+.*")); // the stand-in's token for its param
    }

    /** The report shown again (as after a reload) keeps its keypoints footer under its questions. */
    @Test
    public void miniJamReportShownAgainKeepsItsFooter() {
        EssayMiniJamReportActivity report = (EssayMiniJamReportActivity) Screens.start(handInMiniJam());
        awaitListed(report, "\"type\":\"综合分析\"");
        // Showing the report a second time must not add another footer, so the count stays at one.
        report.showReport();
        ListView list = report.findViewById(AppResources3.id.list_view);
        assertEquals(1, ((HeaderFooterAdapter<?>) list.getAdapter()).getFooterCount());
    }

    @Test
    public void miniJamRunsFromItsInfoToItsReport() {
        // The submit time lies between these two readings, so its formatted text must equal the
        // formatted form of one of them.
        long before = System.currentTimeMillis();
        handInMiniJam();
        long after = System.currentTimeMillis();
        Activity again = open("/shenlun/miniJam/latest", EssayMiniJamInfoActivity.class); // handed in: it opens the report
        Backend.await("the report's opening", () -> shadowOf(again).peekNextStartedActivity() != null);
        Activity report = Screens.start(shadowOf(again).getNextStartedActivity());
        assertEquals(EssayMiniJamReportActivity.class, report.getClass());
        awaitListed(report, "\"type\":\"综合分析\"");
        ((ListView) report.findViewById(AppResources3.id.list_view)).setSelection(0); // the head, over the list: this hand-in among every user's
        Screens.idle();
        // The head's cut-off date is today, formatted by DateUtils.formatDate.
        assertShows(report, "人参加模考（截止至" + DateUtils.formatDate(System.currentTimeMillis()) + "）");
        String count = ((TextView) report.findViewById(AppResources3.id.user_count_view)).getText().toString();
        // Skips the first character and reads up to 人 as the participant count; a text whose
        // number before 人 is 12 gives 12.
        int total = Integer.parseInt(count.substring(1, count.indexOf('人')));
        int rank = Integer.parseInt(((TextView) report.findViewById(AppResources3.id.submit_rank_view)).getText().toString());
        // The user's rank must lie between 1 and the participant total.
        assertTrue(count, total >= 1 && rank >= 1 && rank <= total);
        String time = ((TextView) report.findViewById(AppResources3.id.submit_time_view)).getText().toString();
        assertTrue(time, time.equals("交卷时间：" + DateUtils.formatTime(before)) || time.equals("交卷时间：" + DateUtils.formatTime(after)));
        ((ListView) report.findViewById(AppResources3.id.list_view)).setSelection(2); // the first row, under the report's headers
        Screens.idle();
        assertShows(report, "问题1    综合分析");
        assertShows(report, "满分100分，得分0分");
    }

    @Test
    public void historyListsTheHandedInMiniJamAndOpensItsReport() {
        handInMiniJam();
        Activity history = open("/essay/exercise/history", EssayExerciseHistoryActivity.class);
        ((ViewPager) history.findViewById(AppResources3.id.view_pager)).setCurrentItem(2, false); // 小模考
        // Idling lets the tab change and its list load before the wait.
        Screens.idle();
        awaitListed(history, MINI_JAM_PAPER);
        TextView score = history.findViewById(R.id.score_view); // handed in: its score, not 未交卷
        Screens.assertShown(score);
        assertEquals("0", score.getText().toString());
        // A handed-in exam shows its score of 0 and hides the unfinished mark.
        assertEquals(View.GONE, history.findViewById(R.id.unfinished_view).getVisibility());
        ListView list = null; // the mini mock exams' list: its row opens the report
        // Keeps the last ListView whose items hold the mini-exam paper's title.
        for (ListView each : listViews(history.getWindow().getDecorView(), new ArrayList<>())) {
            list = lists(each, MINI_JAM_PAPER) ? each : list;
        }
        list.performItemClick(null, 0, 0);
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(EssayMiniJamReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("102", String.valueOf(report.getExtras().get("paperId"))); // its paper (seed miniJam), not its question (202)
    }

    @Test
    public void miniJamExerciseClosesWhenThePaperCannotLoad() {
        assertClosesWithToast(open("/essay/minijam/exercise?questionId=3", EssayMiniJamExerciseActivity.class), serverError());
    }

    @Test
    public void miniJamReportOpens() {
        assertFalse(open("/shenlun/report/minimkds", EssayMiniJamReportActivity.class).isFinishing());
    }

    @Test
    public void questionListShowsItsCategorysQuestions() {
        // The category goes to the question list as an object parameter of a RouteRequest; its
        // name becomes the screen's title.
        EssayCategory category = new Gson().fromJson("{\"type\":1,\"name\":\"归纳概括\"}", EssayCategory.class);
        Router.getInstance().open(RuntimeEnvironment.getApplication(), new RouteRequest.Builder()
                .setUrl("/essay/question/list").addParam("essayCategory", category).build());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Screens.start(intent);
        assertEquals(QuestionListActivity.class, activity.getClass());
        assertEquals("归纳概括", ((TextView) activity.findViewById(AppResources3.id.title)).getText().toString());
        Screens.assertShown(activity.findViewById(AppResources3.id.title));
        Screens.assertShown(activity.findViewById(AppResources3.id.back_arrow));
        assertShows(activity, QUESTION);
    }

    @Test
    public void searchFindsTheQuestionsThatHoldTheWords() {
        Activity activity = open("/essay/search", EssaySearchActivity.class);
        EditText query = activity.findViewById(R.id.search_bar_edit);
        query.setText("养老");
        // Only the key-up of Enter is sent, which is enough to start the search on the typed
        // words.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        awaitListed(activity, QUESTION);
        Screens.assertShown(query);
    }

    @Test
    public void paperGroupShowsTheRecommendedPaperAndTheLabels() {
        Activity activity = open("/essay/paper/group", PaperGroupActivity.class);
        Screens.assertShown(activity.findViewById(AppResources3.id.back_arrow));
        assertShows(activity, "推荐试卷");
        assertShows(activity, PAPER);
        // Labels are adapter items, so they are found through lists rather than textView.
        awaitListed(activity, "省考");
    }

    /** The essay banner (Essay's, not the question bank's) heads the papers, and a tap opens what it names. */
    @Test
    public void paperGroupShowsTheBannerThatOpensItsPage() {
        Activity activity = open("/essay/paper/group", PaperGroupActivity.class);
        Backend.await("the banner", () -> banner(activity.getWindow().getDecorView()) != null);
        android.widget.ImageView banner = banner(activity.getWindow().getDecorView());
        Screens.assertShown(banner);
        banner.performClick();
        // The banner's tap opens the mini mock exam's info screen.
        assertEquals(EssayMiniJamInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown image in a card: the paper list's banner. */
    private static android.widget.ImageView banner(View view) {
        // Returns the first shown ImageView, in depth-first order, whose direct parent is a
        // CardView.
        if (view instanceof android.widget.ImageView && view.getParent() instanceof androidx.cardview.widget.CardView && view.isShown()) {
            return (android.widget.ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ImageView found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The labels tab's label with children opens them (its hang: see signIn), and a child opens its papers. */
    @Test
    public void labelWithChildrenOpensItsLabelsAndTheirPapers() {
        Activity group = open("/essay/paper/group", PaperGroupActivity.class);
        // the labels tab, at once: a pager's smooth scroll moves on as it draws, which nothing does here
        ((ViewPager) group.findViewById(AppResources3.id.view_pager)).setCurrentItem(1, false);
        // Waits for the label's text, then clicks its parent, the row that carries the click
        // listener.
        assertShows(group, "国考");
        ((View) textView(group.getWindow().getDecorView(), "国考").getParent()).performClick();
        Activity labels = Screens.start(shadowOf(group).getNextStartedActivity());
        assertEquals(PaperLabelsActivity.class, labels.getClass());
        // its rows get no height (the title bar, title_bar_default, fills the screen): the child's papers
        // are opened as its row does
        awaitListed(labels, "国考副省级");
        // Opens the child's paper list with label id 4, the request its row would build.
        Activity papers = open(new ApiRequest.Builder().setUrl("/essay/paper/list").addParam("label",
                label("{\"id\":4,\"name\":\"国考副省级\"}")).build(), PaperListActivity.class);
        assertShows(papers, "国考副省级");
        assertShows(papers, "2023年国考申论真题（副省级）");
    }

    @Test
    public void reopenedPaperResumesItsSavedAnswer() {
        answeredExercise();
        // filter=review together with the label with id 2 is the request under which the saved
        // exercise's paper is listed.
        Activity list = open(new ApiRequest.Builder().setUrl("/essay/paper/list").addParam("filter", "review")
                .addParam("label", label("{\"id\":2,\"name\":\"省考\"}")).build(), PaperListActivity.class);
        assertShows(list, PAPER);
        ((View) textView(list.getWindow().getDecorView(), PAPER).getParent()).performClick();
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager();
        // With no correction left, opening the paper first asks through the dialog tagged
        // PaperLeftCountRemindDialog.
        Backend.await("the no-correction-left dialog", () -> fragments.findFragmentByTag("PaperLeftCountRemindDialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("PaperLeftCountRemindDialog");
        dialog.getDialog().findViewById(R.id.dialog_positive_btn).performClick(); // practise without a correction
        // Reopened from the list, the exercise shows the edit hint and the saved answer.
        EssayExerciseActivity again = paperExercise(shadowOf(list).getNextStartedActivity(), "编辑答案...");
        assertEquals(ANSWER, ((EditText) again.findViewById(AppResources3.id.edit_text)).getText().toString());
    }

    @Test
    public void paperReportIsRefusedForAnExerciseNeverCorrected() {
        Activity activity = open("/shenlun/report/paper?exerciseId=5001", EssayPaperReportActivity.class);
        String failure = RuntimeEnvironment.getApplication().getString(R.string.load_data_fail);
        // An uncorrected exercise's report shows the load_data_fail text and stays open instead of
        // closing.
        Backend.await("the refusal", () -> lists(activity.getWindow().getDecorView(), failure));
    }

    @Test
    public void pdpgReportOpens() {
        assertFalse(open("/shenlun/report/pdpg", EssayPdpgReportActivity.class).isFinishing());
    }

    @Test
    public void singleReportOpens() {
        assertFalse(open("/shenlun/report/single", EssaySingleReportActivity.class).isFinishing());
    }

    /** A single-question report whose keypoint rose from 3 to 4, as the user scrolls down to its capacity panel. */
    private static Activity reportScrolledToItsKeypoints() {
        EssaySingleReportActivity activity = open("/shenlun/report/single", EssaySingleReportActivity.class);
        // Assigns the public report field directly and calls showReport, so no load request is
        // involved.
        activity.report = new Gson().fromJson("{\"name\":\"单题\",\"shenLunQuestionAnalysisVO\":[{\"questionId\":1,"
                + "\"questionOrder\":\"1\"}],\"keypoints\":[{\"name\":\"归纳概括\",\"oldCapacity\":3,\"capacity\":4}]}",
                com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport.class);
        activity.showReport();
        Screens.idle();
        ListView list = activity.findViewById(AppResources3.id.list_view);
        // Selecting the last row scrolls to the capacity panel, whose appearance starts the bar's
        // fill.
        list.setSelection(list.getCount() - 1);
        return activity;
    }

    /** How many items of the keypoint's old capacity bar are filled (-1 before the bar is laid out). */
    private static int oldBarFilled(Activity activity) {
        ViewGroup bar = activity.findViewById(AppResources3.id.capacity_old);
        // Starts at -1 when the bar is not yet in the layout, otherwise counting from 0.
        int filled = bar == null ? -1 : 0;
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            android.graphics.drawable.Drawable item = ((android.widget.ImageView) bar.getChildAt(i)).getDrawable();
            // An item counts as filled only when its drawable was created from
            // capacity_progress_item.
            filled += item != null && shadowOf(item).getCreatedFromResId() == AppResources3.drawable.capacity_progress_item ? 1 : 0;
        }
        return filled;
    }

    @Test
    public void reportFillsTheKeypointsOldBarItemByItemOnceItIsScrolledTo() {
        Activity report = reportScrolledToItsKeypoints();
        // Seeing exactly 1 shows that the bar fills item by item rather than all at once.
        Backend.await("the old bar's first item alone", () -> oldBarFilled(report) == 1);
    }

    @Test
    public void reportsKeypointOldBarStopsFillingAtTheOldCapacity() {
        Activity report = reportScrolledToItsKeypoints();
        Backend.await("the old bar's first item alone", () -> oldBarFilled(report) == 1);
        Screens.idle(); // the filling's last step comes 1.3 s after its first
        Screens.idle();
        // After the remaining delayed steps the fill stops at 3, the old capacity, not the new 4.
        assertEquals(3, oldBarFilled(report));
    }

    @Test
    public void paperLabelsWithoutALabelIsRefused() {
        assertClosesWithToast(open("/essay/paper/labels", PaperLabelsActivity.class), RuntimeEnvironment.getApplication().getString(R.string.illegal_call));
    }

    @Test
    public void paperListShowsTheLabelsPaper() {
        Activity activity = open(new ApiRequest.Builder().setUrl("/essay/paper/list").addParam("filter", "all")
                .addParam("label", label("{\"id\":2,\"name\":\"省考\"}")).build(), PaperListActivity.class);
        Screens.assertShown(activity.findViewById(AppResources3.id.back_arrow));
        assertShows(activity, "省考");
        assertShows(activity, PAPER);
    }

    @Test
    public void paperListWithoutALabelCloses() {
        // Without a label the list finishes at once; no toast is checked.
        assertTrue(open("/essay/paper/list", PaperListActivity.class).isFinishing());
    }

    @Test
    public void imageGalleryOpensWithItsGalleryData() {
        // The extras that the app's gallery launcher sends; this gallery has no caller of its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("image_gallery_data", new ImageGalleryActivity.ImageGalleryData(0).writeJson());
        // ImageGalleryData(0) written as JSON under image_gallery_data is the extra the screen
        // reads.
        assertEquals(ImageGalleryActivity.class, Screens.start(intent).getClass());
    }

    @Test
    public void imageShowsTheEssayImage() {
        // The URL is built by ApiUrls.imageUrl from the material image's file name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", unnamed.ApiUrls.imageUrl("essay-material-1011.png")); // as the material's image tap sends it
        Activity activity = Screens.start(intent);
        android.widget.ImageView image = activity.findViewById(unnamed.EssayResources.id.view_touch_image);
        // The drawable is set once the image request completes.
        Backend.await("the image", () -> image.getDrawable() != null);
        Screens.assertShown(image);
    }

    @Test
    public void imageClosesWhenItsImageCannotLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", "http://localhost/a.png");
        Activity activity = Screens.start(intent);
        // A URL whose image cannot load makes the screen finish.
        Backend.await("the closing", activity::isFinishing);
    }

    @Test
    public void orderListOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayOrderListActivity.class);
        Activity activity = Screens.start(intent);
        assertFalse(activity.isFinishing());
        // The title text shows once the list screen has opened.
        assertShows(activity, "我的订单");
    }

    @Test
    public void paperPdfListOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperPdfListActivity.class);
        assertFalse(Screens.start(intent).isFinishing());
    }
}
