/*
 * Robolectric tests that open mock exam, forecast, secret paper, mini mock exam, exercise history,
 * scanner and image viewer screens through their navigators and routes, then check the texts
 * shown, toasts, finishing and started intents. Before each test the user is signed in and the
 * app's singletons are reset. Each screen is built through start(), which keeps its controller in
 * screens so that closeScreens can tear it down afterwards. Tests that need an enrolled exam call
 * JamEnrollApi synchronously before opening the question screen. Navigator calls made from a host
 * screen queue an intent on that screen's shadow, and the test pops it and builds it with start().
 */
package com.vallenix.android.uni.feature;

import static com.vallenix.android.uni.feature.UniFeaturesTest.texts;
import static com.vallenix.android.uni.feature.UniFeaturesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.exercise.history.activity.ExerciseHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastListActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanAnswerActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsEmptyHistoryActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsHomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsListActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsPositionSelectActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastReportActivity;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsInstructionActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanReportActivity;
import com.vallenix.android.uni.feature.xianxia.activity.QrScannerActivity;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.pickimage.ViewImagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.ExerciseHistoryLauncher;
import unnamed.ForecastNavigator;
import unnamed.ApiRequest;
import unnamed.MijuanNavigator;
import unnamed.MiniMkdsNavigator;
import unnamed.MkdsNavigator;
import unnamed.Router;
import unnamed.R;

/** Mock exams, forecasts, secret papers and exercise history: each screen as its launcher opens it; the mock exams and forecasts on the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class UniFeaturesMkdsTest {

    /**
     * Replaced before every test; navigators given this context record their starts on its shadow,
     * which is where started() and routed() read them.
     */
    private Application app;

    /**
     * Runs before each test, so every test begins signed in, with no screen in front and no
     * running-state cache left from an earlier test.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        Screens.signIn();
        // No screen of an earlier test is in front (the app's runtime outlives each test's application).
        unnamed.LoginErrorHandler.getInstance().setCurrentActivity(null);
        // The mock exams' running-state cache listens for enrolments and hand-ins on the local
        // broadcasts, which each test's app starts anew: a new cache listens on this test's.
        try {
            // The static field is cleared through reflection because the cache is reached only
            // through its singleton; passing null as the target is how Field.set writes a static.
            java.lang.reflect.Field cache = unnamed.RunningJamsManager.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or absent field fails the setup outright instead of letting tests run
            // against a cache from an earlier test.
            throw new AssertionError(e);
        }
    }

    /**
     * Looks only at fields declared on the object's own runtime class; fields inherited from a
     * superclass need the three-argument form, as used for the position screen's spinners.
     */
    static Object field(Object o, String name) {
        return field(o, o.getClass(), name);
    }

    /**
     * getDeclaredField searches the given class only, not its superclasses, and primitive values
     * come back boxed.
     */
    static Object field(Object o, Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Intent started(Class<?> expected) {
        // Pops the oldest start made from the application context, so each call consumes one
        // intent from that queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether the screen's load shows this toast (another test's screen may toast after it). */
    private static boolean toastAfterLoad(String expected) {
        // ShadowToast.showedToast searches every toast since the last reset, not only the latest,
        // so a toast shown later does not hide the expected one.
        waitFor(() -> ShadowToast.showedToast(expected));
        // The check runs again after the wait, so the caller's assertion receives the final
        // result.
        return ShadowToast.showedToast(expected);
    }

    @Test
    public void theMockExamListShowsTheSeedsExamToAUserButNotToATourist() {
        // Opened from the application context, so the list's intent is queued on the app's shadow.
        MkdsNavigator.openList(app, "home");
        Activity list = start(started(MkdsListActivity.class));
        // Rows appear only after the list's asynchronous load, so the test polls until the row
        // exists.
        waitFor(() -> row(list, "考研政治全国模考") != null);
        // Idling first lets the row lay out, so the button has a size when its visibility is
        // checked.
        Screens.idle();
        Screens.assertShown(row(list, "考研政治全国模考").getBtnSubmit());

        // The same session switches to a tourist login; in that state openList must start no
        // screen, so the queue stays empty.
        unnamed.UserSession.getInstance().onTouristLogin(7, "tourist");
        MkdsNavigator.openList(app, "home");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The list's row of a mock exam. */
    private static com.vallenix.android.uni.feature.mkds.view.MkdsListItemView row(Activity list, String subject) {
        // Forecast and mock exam lists use different list ids, but both fill their rows with
        // MkdsListItemView.
        android.widget.ListView view = list.findViewById(list instanceof ForecastListActivity ? R.id.list_view : R.id.mkds_list);
        // Only children currently attached are searched, so a row scrolled out of the window is
        // not found.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof com.vallenix.android.uni.feature.mkds.view.MkdsListItemView
                    && texts(view.getChildAt(i)).contains(subject)) {
                return (com.vallenix.android.uni.feature.mkds.view.MkdsListItemView) view.getChildAt(i);
            }
        }
        // Null until the load has added the row; callers poll on this value.
        return null;
    }

    /** Picks a position in a spinner's drop-down list, as a tap does. */
    private static void pick(Object spinner, String name) {
        ((View) field(spinner, "container")).performClick();
        // The opened list reports its place after 100 ms (the screen scrolls for it until it closes).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // The popup list is measured and laid out by hand at 1000 by 1000 pixels because nothing
        // draws it in the test; without this it has no children to search.
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) field(spinner, "recyclerView");
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        // Every item whose text matches the name is clicked; a name that matches nothing leaves
        // the spinner unchanged.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.spinner_popup_item_textview);
            if (name.equals(title.getText().toString())) {
                title.performClick();
            }
        }
    }

    @Test
    public void enrollingInAMockExamKeepsTheChosenPosition() {
        MkdsNavigator.openList(app, "home");
        Activity list = start(started(MkdsListActivity.class));
        waitFor(() -> row(list, "考研政治全国模考") != null);
        // The enrol button opens position selection for a result, so the intent is read from the
        // list's result queue.
        row(list, "考研政治全国模考").getBtnSubmit().performClick();
        Activity select = start(shadowOf(list).getNextStartedActivityForResult().intent);
        // The spinners field is declared on BasePositionSelectActivity, not on the runtime class,
        // hence the owner argument; the list grows by one spinner for each level picked.
        java.util.List<?> spinners = (java.util.List<?>) field(select, com.vallenix.android.uni.BasePositionSelectActivity.class, "spinners");
        // The first spinner, the region, appears only after the screen has loaded its options.
        waitFor(() -> spinners.size() == 1);
        pick(spinners.get(0), "北京");
        // Picking the region adds the second spinner, the position, which is filled from that
        // region.
        waitFor(() -> spinners.size() == 2);
        pick(spinners.get(1), "北京市税务局 科员");
        Screens.idle();
        // The picked region and position read in their boxes.
        for (int i = 0; i < 2; i++) {
            Screens.assertShown((View) field(spinners.get(i), "editText"));
        }
        assertEquals("北京市税务局 科员", ((TextView) field(spinners.get(1), "editText")).getText().toString());
        // Finish sends the chosen position and then closes the screen, which the test waits for.
        select.findViewById(R.id.btn_finish).performClick();
        waitFor(select::isFinishing);

        // A fresh list reloads its rows, so what it shows comes from the saved enrolment rather
        // than from the first screen's state.
        Activity again = start(new Intent(app, MkdsListActivity.class));
        waitFor(() -> row(again, "考研政治全国模考") != null);
        // The row joins the region and the position with " - " after its label.
        assertTrue(texts(row(again, "考研政治全国模考")).contains("职位：北京 - 北京市税务局 科员"));
        assertTrue(texts(row(again, "考研政治全国模考")).contains("已报名"));
    }

    @Test
    public void aRunningMockExamOpensItsQuestionsOnceEnrolled() {
        MkdsNavigator.openList(app, "home");
        Activity list = start(started(MkdsListActivity.class));
        waitFor(() -> row(list, "考研政治随堂模考") != null);
        // For this exam the first tap enrols at once, with no selection screen, and the button
        // turns into a continue button.
        row(list, "考研政治随堂模考").getBtnSubmit().performClick();
        waitFor(() -> texts(row(list, "考研政治随堂模考")).contains("继续考试"));
        // The second tap opens the questions directly, so the intent is read from the normal start
        // queue, not the result queue.
        row(list, "考研政治随堂模考").getBtnSubmit().performClick();
        Activity question = start(shadowOf(list).getNextStartedActivity());
        // "2/2" appears only once both questions have loaded, so the wait covers the whole paper.
        waitFor(() -> texts(question).contains("2/2"));
        assertTrue(texts(question).containsAll(java.util.Arrays.asList("考研政治随堂模考", "1/2", "2/2")));
    }


    @Test
    public void aHandedInMockExamIsReported() throws Exception {
        // The enrolment is made synchronously before the question screen opens, so the screen
        // finds jam 702 enrolled.
        new unnamed.JamEnrollApi(702).syncCall(null);
        Activity host = host();
        MkdsNavigator.openQuestion(host, 10_800_000L, 702);
        MkdsQuestionActivity question = (MkdsQuestionActivity) start(shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(question).contains("1/2"));
        // Option A of the first question: the seed's correct answer.
        ((View) Screens.find(question.getWindow().getDecorView(), "A").getParent().getParent()).performClick();
        // submit() is called directly rather than through a button, which makes the hand-in the
        // only step that ends the screen.
        question.submit();
        waitFor(question::isFinishing);

        // The home is opened by its route, as the app links to it.
        Activity home = start(Screens.routed("/kaoyan/jam/list"));
        waitFor(() -> texts(home).contains("50分"));
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("考研政治随堂模考", "50分")));
        // The score and the report button, as the user scrolls to them.
        shownAfterScroll(home.findViewById(R.id.score));
        shownAfterScroll(home.findViewById(R.id.report_btn));
        // No final report without a hand-in of the exam's head jam.
        assertEquals(View.GONE, home.findViewById(R.id.enter_final_report_container).getVisibility());
        home.findViewById(R.id.report_btn).performClick();
        Activity report = start(shadowOf(home).getNextStartedActivity());
        // The unit comes from the string resource, so the check follows whatever suffix the report
        // appends to the score.
        String highest = "50" + report.getString(R.string.fen);
        // The report list fills asynchronously; listed returns an empty list until the tree
        // exists, so the wait keeps polling.
        waitFor(() -> listed(report, 1).contains(highest));
        assertTrue(listed(report, 1).containsAll(java.util.Arrays.asList("模考最高分", highest)));
        assertTrue(listed(report, 2).contains("唯物辩证法"));
    }

    /**
     * The texts the report's list shows once the user scrolls to its top (1: the title and report headers)
     * or to its first keypoint (2). Robolectric's window is not in touch mode, so the report's own
     * setSelection(1) skips the unselectable header to the first keypoint.
     */
    private static java.util.List<String> listed(Activity report, int position) {
        // The tree is searched from the decor view because its id is not used here.
        com.vallenix.android.uni.ui.treeview.TreeViewList tree = find(report.getWindow().getDecorView(), com.vallenix.android.uni.ui.treeview.TreeViewList.class);
        // An empty result lets callers keep polling while the report is still loading.
        if (tree == null) {
            return new java.util.ArrayList<>();
        }
        if (position == 1) {
            // Scrolling up by 100,000 pixels goes past any content, so the list always ends at its
            // top.
            tree.scrollListBy(-100_000);
        } else {
            tree.setSelection(position);
        }
        // Idling lays out the rows at the new position before their texts are read.
        Screens.idle();
        return texts(tree);
    }

    /** Scrolls the view's scroll view to it, as the user does, then checks that it is shown with a size. */
    private static void shownAfterScroll(View view) {
        // scrolledTo returns the view after its scroll view has moved to it, so the size check
        // applies to its scrolled position.
        Screens.assertShown(Screens.scrolledTo(view));
    }

    /** Hands in the enrolled mock exam with the first question answered right (option A, the seed's answer). */
    private void handIn(Activity host, int jam) throws Exception {
        // Enrols first, as the question screen requires, and then repeats the hand-in steps of the
        // reported exam test for the jam given.
        new unnamed.JamEnrollApi(jam).syncCall(null);
        MkdsNavigator.openQuestion(host, 10_800_000L, jam);
        MkdsQuestionActivity question = (MkdsQuestionActivity) start(shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(question).contains("1/2"));
        ((View) Screens.find(question.getWindow().getDecorView(), "A").getParent().getParent()).performClick();
        question.submit();
        waitFor(question::isFinishing);
    }

    @Test
    public void theHomesExamWithAHandedInHeadJamOpensItsFinalReport() throws Exception {
        Activity host = host();
        // Both jams are handed in, 703 first and 702 after, before the home is opened, so the home
        // loads with both results.
        handIn(host, 703);
        handIn(host, 702);
        Activity home = start(Screens.routed("/kaoyan/jam/list"));
        View entry = home.findViewById(R.id.enter_final_report_container);
        // The entry becomes visible only after the home has loaded its results.
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        shownAfterScroll(entry);
        entry.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(com.vallenix.android.uni.feature.mkds.activity.GeneralMkdsReportActivity.class.getName(), opened.getComponent().getClassName());
        // The entry passes the exam's id, 703 here, as the exerciseId extra.
        assertEquals(703, opened.getIntExtra("exerciseId", 0));
        Activity report = start(opened);
        waitFor(() -> texts(report).contains("模考最高分"));
        assertTrue(texts(report).containsAll(java.util.Arrays.asList("行测申论总体情况", "模考最高分", "50" + report.getString(R.string.fen))));
        Screens.assertShown(report.findViewById(R.id.report_bar));
        Screens.assertShown(report.findViewById(R.id.report_detail_panel));
    }

    @Test
    public void aUnionReportWithANegativeScoreClosesWithTheIllegalCallToast() {
        // A host screen is started so that the route has a screen in front to open from.
        host();
        // Open builds the screen straight from the route; a negative xingceScore is refused in the
        // same step, so no wait is needed before the checks.
        Activity report = Screens.open("/kaoyan/report/unionMkds?exerciseId=703&xingceScore=-1");
        assertTrue(report.isFinishing());
        assertTrue(ShadowToast.showedToast(report.getString(R.string.illegal_call)));
    }

    @Test
    public void theMockExamHomeClosesWithoutAHandedInExam() {
        // No exam has been handed in within this test, so the home's load fails.
        Activity home = Screens.open("/kaoyan/jam/list");
        assertEquals(MkdsHomeActivity.class, home.getClass());
        // The failure shows a toast, and the home then closes instead of showing an empty page.
        assertTrue(toastAfterLoad("加载数据失败,请重试"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theEmptyHistoryShowsTheYearAndASampleChart() {
        Activity empty = Screens.start(new Intent(app, MkdsEmptyHistoryActivity.class));
        // The year comes from the device clock, so the check holds in any year the test runs.
        assertTrue(texts(empty).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // The year over the sample chart, which takes its own height under the bar.
        Screens.assertShown(empty.findViewById(2131297971));
        View chart = empty.findViewById(2131297970);
        Screens.assertShown(chart);
        // The chart must take less than half the window's height, which it can only do if it keeps
        // its own height under the bar.
        assertTrue(chart.getHeight() < empty.getWindow().getDecorView().getHeight() / 2);
    }

    @Test
    public void addingAPositionCanBeCancelled() {
        // Enrol status 11 with mode 3 opens the screen in its cancellable add-position form, which
        // shows a cancel button.
        Intent intent = new Intent(app, MkdsPositionSelectActivity.class).putExtra("mkds.jam.id", 3)
                .putExtra("mkds.enroll.status", 11).putExtra("mkds.enroll.mode", 3).putExtra("type", 1);
        Activity select = Screens.start(intent);
        assertTrue(texts(select).contains(select.getString(R.string.mkds_position_select_activity_046e)));
        assertTrue(texts(select).contains(select.getString(R.string.cancel)));
        // The skip view carries the cancel action and closes the screen without a result check.
        select.findViewById(R.id.skip).performClick();
        assertTrue(select.isFinishing());
    }

    @Test
    public void aCodeEntryMockExamShowsTheLastEnteredPositionCode() {
        // Only the position id string is set; it is passed as the one entry of the last-position
        // list.
        com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta last = new com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta();
        last.setPositionIdStr("10101");
        // Enrol mode 2 is the code-entry form, in which the last code is put into the edit box.
        Intent intent = new Intent(app, MkdsPositionSelectActivity.class).putExtra("mkds.jam.id", 3)
                .putExtra("mkds.enroll.status", 10).putExtra("mkds.enroll.mode", 2).putExtra("type", 1)
                .putParcelableArrayListExtra("mkds.enroll.last.position.info", new java.util.ArrayList<>(java.util.Collections.singletonList(last)));
        MkdsPositionSelectActivity select = (MkdsPositionSelectActivity) Screens.start(intent);
        // The box is filled after the screen sets up, so the test waits for the text.
        waitFor(() -> "10101".equals(select.editText.getText().toString()));
        assertEquals("10101", select.editText.getText().toString());
        // With a code in place the finish button accepts taps.
        assertTrue(select.findViewById(R.id.btn_finish).isClickable());
    }


    @Test
    public void theForecastListShowsTheSeedsForecastAndEnrolsInIt() {
        ForecastNavigator.openForecastList(app, "home");
        Activity list = start(started(ForecastListActivity.class));
        waitFor(() -> row(list, "考研政治考后估分") != null);
        Screens.idle();
        Screens.assertShown(list.findViewById(R.id.titleBar));
        Screens.assertShown(row(list, "考研政治考后估分").getBtnSubmit());
        row(list, "考研政治考后估分").getBtnSubmit().performClick();
        // The button text after enrolment comes from a resource, so the check does not depend on
        // its wording.
        String answer = list.getString(R.string.forecast_start_beginning);
        // The null check is needed because the row may be absent while the list reloads after
        // enrolment.
        waitFor(() -> row(list, "考研政治考后估分") != null && texts(row(list, "考研政治考后估分")).contains(answer));
        assertTrue(texts(row(list, "考研政治考后估分")).contains(answer));
    }

    @Test
    public void anEnrolledForecastOpensItsQuestions() throws Exception {
        // The forecast is enrolled synchronously before its question screen opens.
        new unnamed.JamEnrollApi(801).syncCall(null);
        Activity host = host();
        ForecastNavigator.openForecastQuestion(host, 801);
        Activity question = start(shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(question).contains("2/2"));
        assertTrue(texts(question).containsAll(java.util.Arrays.asList("考研政治考后估分", "1/2", "2/2")));
    }

    @Test
    public void aHandedInForecastIsInTheHistoryWithItsReportAndSolutions() throws Exception {
        new unnamed.JamEnrollApi(801).syncCall(null);
        Activity host = host();
        ForecastNavigator.openForecastQuestion(host, 801);
        MkdsQuestionActivity question = (MkdsQuestionActivity) start(shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(question).contains("1/2"));
        ((View) Screens.find(question.getWindow().getDecorView(), "A").getParent().getParent()).performClick();
        question.submit();
        // The supplier reads the latest dialog on every poll, because the dialog appears only
        // after the hand-in completes.
        java.util.function.Supplier<android.app.Dialog> dialog = org.robolectric.shadows.ShadowDialog::getLatestDialog;
        // A forecast hand-in confirms with a dialog rather than by closing the screen, so the test
        // waits on the dialog's text.
        waitFor(() -> dialog.get() != null && texts(dialog.get().getWindow().getDecorView()).contains("你的答案已提交"));

        ForecastNavigator.openForecastHistory(host);
        Activity history = start(shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(history).contains("考研政治考后估分"));
        android.widget.ListView items = history.findViewById(R.id.list_view);
        // The click is made through the list, as a tap on the row at position 1 would be.
        items.performItemClick(null, 1, 1);
        Activity report = start(shadowOf(history).getNextStartedActivity());
        String highest = "50" + report.getString(R.string.fen);
        // The report first loads, then its list is read from the top.
        waitFor(() -> listed(report, 1).contains(highest));
        assertTrue(listed(report, 1).contains(highest));
        assertTrue(listed(report, 2).contains("唯物辩证法"));
        ((ForecastReportActivity) report).openAnswerAnalysis(1, 801, 0, 0, 0);
        Activity solution = start(shadowOf(report).getNextStartedActivity());
        waitFor(() -> texts(solution).contains("正确答案是A。"));
        assertTrue(texts(solution).containsAll(java.util.Arrays.asList("正确答案是A。", "唯物辩证法")));
    }

    @Test
    public void theSecretPaperIsAnsweredHandedInAndReported() {
        // The paper's detail, as the home menu opens it: loaded, its answer button open.
        Activity host = host();
        // Starts the detail from the host, so its intent is queued on the host's shadow.
        MijuanNavigator.openDetail(host);
        Activity detail = start(shadowOf(host).getNextStartedActivity());
        TextView answer = detail.findViewById(R.id.answer_btn);
        // The answer button is enabled only once the paper's detail has loaded.
        waitFor(answer::isEnabled);
        assertEquals("开始作答", answer.getText().toString());
        assertTrue(texts(detail).contains("2026 考研政治密卷"));
        Screens.assertShown(answer);
        answer.performClick();
        Activity sheet = start(shadowOf(detail).getNextStartedActivity());
        assertEquals(MijuanAnswerActivity.class, sheet.getClass());
        android.widget.ListView rows = sheet.findViewById(R.id.list_view);
        // Both the adapter and its two rows must exist before any option can be tapped.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        Screens.idle();
        Screens.assertShown(rows.getChildAt(1));
        // Option A of both questions, then the hand-in.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first ScanOptionButton in each row is option A, so both questions receive A.
            find(rows.getChildAt(i), com.vallenix.android.uni.ui.answer.ScanOptionButton.class).performClick();
        }
        // The chosen A is drawn in another state than the unchosen B: its own ground and word colour.
        TextView a = find(rows.getChildAt(0), com.vallenix.android.uni.ui.answer.ScanOptionButton.class);
        // In A's parent, the child at index 1 is the option B button.
        TextView b = (TextView) ((android.view.ViewGroup) a.getParent()).getChildAt(1);
        // The current drawable's constant state differs only when A is drawn in its chosen state.
        assertNotEquals(b.getBackground().getCurrent().getConstantState(), a.getBackground().getCurrent().getConstantState());
        assertNotEquals(b.getCurrentTextColor(), a.getCurrentTextColor());
        sheet.findViewById(R.id.btn_submit).performClick();
        // The report is started from the application context, so the test polls the app's queue
        // before popping it with started().
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity report = start(started(MijuanReportActivity.class));
        // The report, with the paper's figures (its report meta) read first.
        waitFor(() -> texts(report).contains("2026 年考研政治模拟卷"));
        Screens.idle();
        assertFalse(report.isFinishing());
        // The report list opens past its title header, at the keypoints' results.
        Screens.assertShown(find(report.getWindow().getDecorView(), com.vallenix.android.uni.ui.treeview.TreeViewList.class));
    }

    /**
     * Searches depth first, the view itself included, and returns the first match in that order,
     * or null when no view in the tree matches.
     */
    static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // A view that is not a ViewGroup fails the loop condition at once, so leaf views end the
        // search there.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSecretPaperAnswerWithoutAPaperIsRefused() {
        // Only an exercise id is passed, with no paper, and the screen closes as soon as it
        // starts.
        Activity answer = Screens.start(new Intent(app, MijuanAnswerActivity.class).putExtra("exerciseId", 1));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void theExerciseHistoryListsTheRunsPracticeUnderItsTab() throws Exception {
        // A keypoint exercise is created synchronously beforehand, so the practice tab has an
        // entry to list.
        new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11)).syncCall(null);
        ExerciseHistoryLauncher.launch(app);
        Activity history = Screens.start(started(ExerciseHistoryActivity.class));
        ViewPager pager = history.findViewById(R.id.viewpager);
        assertEquals("练习", pager.getAdapter().getPageTitle(0));
        assertEquals("试卷", pager.getAdapter().getPageTitle(1));
        // The first page's list is taken from the pager's first child view.
        android.widget.ListAdapter practice = list(pager.getChildAt(0)).getAdapter();
        java.util.function.Supplier<Exercise> first = () -> {
            // The adapter may hold entries other than exercises; those are skipped, and the first
            // Exercise is returned.
            for (int i = 0; i < practice.getCount(); i++) {
                if (practice.getItem(i) instanceof Exercise) {
                    return (Exercise) practice.getItem(i);
                }
            }
            return null;
        };
        // The practice list fills asynchronously, so the test waits until an exercise appears.
        waitFor(() -> first.get() != null);
        assertEquals("唯物辩证法", first.get().getSheet().getName());
    }
    /** The first list under the view. */
    static android.widget.ListView list(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Controllers in the order their screens were started; closeScreens walks this list backwards.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Screens.start, keeping the screen's controller so that it is closed after the test and reloads nothing in later ones. */
    private Activity start(Intent intent) {
        try {
            // setup() takes the screen through create, start and resume and makes it visible, as a
            // real start would.
            org.robolectric.android.controller.ActivityController<?> controller = org.robolectric.Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // The controller is kept before idling, so a screen that fails while idling is still
            // closed after the test.
            screens.add(controller);
            // Runs the main looper's posted tasks, so the screen's first load steps have run
            // before it is returned.
            Screens.idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @org.junit.After
    public void closeScreens() {
        // Closing in reverse start order takes down the newest screen first, as the back stack
        // does.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                // A screen that finished itself may refuse these steps; the catch lets the
                // remaining screens still close.
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // A screen that closed itself half way can not be taken further.
            }
        }
        // Runs tasks posted during destruction, so none of them is left for the next test to run.
        Screens.idle();
    }

    /** A screen of the part to launch the next one from, as the app's callers do. */
    private Activity host() {
        // The empty history screen serves as the host; intents started from it are read from its
        // shadow.
        return start(new Intent(app, MkdsEmptyHistoryActivity.class));
    }

    private Activity routed(ApiRequest request) {
        // The router is given the application context, so the opened screen's intent is read from
        // the app's shadow.
        Router.getInstance().open(app, request);
        return start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMockExamQuestionNeedsAJamAndWaitsForItsRunningState() {
        // With no extras the screen has no jam and refuses at once with the illegal-call toast.
        Activity refused = start(new Intent(app, MkdsQuestionActivity.class));
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.showedToast(refused.getString(R.string.illegal_call)));

        Activity host = host();
        // Jam 3 is passed together with the duration, in milliseconds.
        MkdsNavigator.openQuestion(host, 3_600_000L, 3);
        Activity question = start(shadowOf(host).getNextStartedActivity());
        assertEquals(MkdsQuestionActivity.class, question.getClass());
        assertNotNull(question.findViewById(R.id.question_count_down));
        // The running-state task is read from a private field; the check waits until it has
        // finished.
        waitFor(() -> ((android.os.AsyncTask<?, ?, ?>) field(question, MkdsQuestionActivity.class, "jamTask")).getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(question.isFinishing());
        // After that load the screen stays open, yet no exam timer has been created.
        assertNull(field(question, MkdsQuestionActivity.class, "examTimer"));
    }

    @Test
    public void mockExamAndForecastQuestionsWhoseRunningStateFailsToLoadSaySoAndClose() throws Exception {
        Activity host = host();
        MkdsNavigator.openQuestion(host, 3_600_000L, 3);
        ForecastNavigator.openForecastQuestion(host, 801);
        // Both intents are popped in the order the navigators queued them.
        Intent[] intents = {shadowOf(host).getNextStartedActivity(), shadowOf(host).getNextStartedActivity()};
        // The server address is saved here and put back in the finally block, so later tests reach
        // the server again.
        String server = System.getProperty(FbAppConfig.SERVER_PROPERTY);
        // Port 0 makes the system choose a free port; the socket closes at the end of the block,
        // so connections to that port are refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty(FbAppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort()); // a network error
        }
        try {
            for (Intent intent : intents) {
                // Each screen's toasts are checked on their own after a reset.
                ShadowToast.reset();
                Activity question = start(intent);
                String name = intent.getComponent().getClassName();
                assertTrue(name, toastAfterLoad(question.getString(R.string.load_data_fail)));
                assertTrue(name, question.isFinishing());
                // A failed load must show the load failure message, not the message for a call
                // with bad arguments.
                assertFalse(name, ShadowToast.showedToast(question.getString(R.string.illegal_call)));
            }
        } finally {
            System.setProperty(FbAppConfig.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void aMiniMockExamQuestionClosesWhenItsExerciseFails() {
        Activity host = host();
        // The navigator arguments name an exercise whose load fails, so the screen toasts and
        // closes.
        MiniMkdsNavigator.openQuestion(host, 1, 5, 20);
        Activity question = start(shadowOf(host).getNextStartedActivity());
        assertTrue(toastAfterLoad(question.getString(R.string.load_data_fail)));
        assertTrue(question.isFinishing());
    }

    @Test
    public void solutionsAndReportsCloseWhenTheirDataFails() {
        Activity host = host();
        MkdsNavigator.openSolution(host, 1, 3, 1L, 0, 0, "t");
        MkdsNavigator.openReport(host, 1, 3);
        MiniMkdsNavigator.openReport(host, 1, 5);
        MkdsNavigator.openGeneralReport(host, 1, 6, 60.0, 10);
        Intent intent;
        // Counts the screens opened, so a navigator that started nothing makes the final check
        // fail.
        int screens = 0;
        // Drains the host's start queue in the order the four navigator calls queued their
        // intents.
        while ((intent = shadowOf(host).getNextStartedActivity()) != null) {
            screens++;
            ShadowToast.reset();
            Activity screen = start(intent);
            // Every one of the four screens shows the same server-error toast on a failed load.
            assertTrue(intent.getComponent().getClassName(), toastAfterLoad(host.getString(R.string.tip_load_failed_server_error)));
            assertTrue(intent.getComponent().getClassName(), screen.isFinishing());
        }
        assertEquals(4, screens);
    }

    @Test
    public void theSecretPaperReportClosesWhenItsReportFails() {
        Activity host = host();
        // The report's data fails to load, so the screen toasts and then closes.
        MijuanNavigator.openReport(host, 1, 7);
        Activity report = start(shadowOf(host).getNextStartedActivity());
        assertEquals(MijuanReportActivity.class, report.getClass());
        assertTrue(toastAfterLoad(report.getString(R.string.tip_load_failed_server_error)));
        assertTrue(report.isFinishing());
    }

    @Test
    public void theMiniMockExamGuideShowsItsTextAndClosesWithoutAnExam() {
        // The guide is opened by route, with the course id and the description text as parameters.
        Activity guide = routed(new ApiRequest.Builder().setUrl("/miniMkds/instruction").addParam("courseId", 1)
                .addParam("desc", "Twenty minutes").build());
        assertEquals(MiniMkdsInstructionActivity.class, guide.getClass());
        assertTrue(texts(guide).contains("Twenty minutes"));
        // Next with no exam closes the guide and starts no question screen.
        guide.findViewById(R.id.next).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void theScannerAsksForTheCamera() {
        // The scanner is opened by its route and built with start(), so its controller is closed
        // after the test.
        Activity scanner = start(Screens.routed("/scan"));
        assertEquals(QrScannerActivity.class, scanner.getClass());
        // Its title, and the crop frame and scan line over the preview.
        for (int id : new int[]{R.id.tab_bar, R.id.capture_crop_frame, R.id.capture_scan_line}) {
            Screens.assertShown(scanner.findViewById(id));
        }
        assertEquals("扫一扫", ((TextView) scanner.findViewById(R.id.title_bar_title)).getText().toString());
        // The camera permission request is recorded as a started activity carrying the
        // request-permissions action.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
    }

    @Test
    public void deletingTheLastViewedImageLeavesTheEmptyView() {
        // A one-image list, so the first delete removes the only image.
        java.util.ArrayList<Image> images = new java.util.ArrayList<>();
        Image image = new Image();
        image.setPath("/sdcard/a.jpg");
        images.add(image);
        Activity view = routed(new ApiRequest.Builder().setUrl("/moment/images/view").addParam("initIndex", 0)
                .addParam("images", images).addParam("action", "delete").build());
        assertEquals(ViewImagesActivity.class, view.getClass());
        com.vallenix.android.app.ui.titlebar.TitleBar bar = (com.vallenix.android.app.ui.titlebar.TitleBar) field(view, "titleBar");
        // The title bar's right image is the delete action when the action parameter is delete.
        bar.getRightImgageView().performClick();
        // With no images left, the empty view replaces the pager.
        assertEquals(View.VISIBLE, ((View) field(view, "emptyView")).getVisibility());
        assertEquals(View.GONE, ((View) field(view, "viewPager")).getVisibility());
    }
}
