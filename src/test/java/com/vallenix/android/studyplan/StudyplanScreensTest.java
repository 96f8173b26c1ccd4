/*
 * Robolectric tests that open the study plan screens by their router paths, with a user signed in
 * before each test and signed out after it. Most tests click a button or let a screen redirect,
 * then read the router path from the next started intent and compare it. createPlan builds a real
 * plan through the editor UI, and later tests use its detail path or the id inside it. row and
 * shows search a RecyclerView by binding each position of its adapter. Backend.await and settle
 * drive the main looper until results from background work arrive.
 */
package com.vallenix.android.studyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.studyplan.edit.EditActivity;
import com.vallenix.android.studyplan.history.HistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.R;
import unnamed.UserSession;

/** plans-camps, study plan: each screen opened by its route, signed in, on the plans the run makes (server.Plans). */
@RunWith(RobolectricTestRunner.class)
public class StudyplanScreensTest {

    @Before
    public void signIn() {
        // Runs before every test. The user id it sets is read back through UserSession by the
        // plan-link test and the timer test.
        Screens.signIn();
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end (they fail: no backend) and their results reach the main thread. */
    static void settle(Activity a, int seconds) {
        // The loop runs at most seconds*10 times, 100 ms each, so settle(a, 3) gives about 3 s of
        // looper time and 3 s of real time. It stops early once the activity is finishing.
        for (int i = 0; i < seconds * 10 && !a.isFinishing(); i++) {
            // idleFor moves the paused main looper's clock forward and runs the tasks posted up to
            // then. The sleep below gives real background threads wall time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, so the test never goes on to assert against
                // a screen that has not settled.
                throw new AssertionError(e);
            }
        }
    }

    static String url(Intent next) {
        // Returns the router path carried in this extra of a started intent, or null when the
        // intent has no such extra.
        return next.getStringExtra("com.vallenix.android.router.url");
    }

    /** Makes a plan through the editor: one task from the seed's second template, then save; answers the detail's route. */
    static String createPlan() {
        // Position 1 picks the second template, and a null title keeps the template's own task
        // text, which the detail test then looks for.
        return createPlan(1, null);
    }

    /** Makes a plan with one task from a template of the seed (titled, when the template lets the user title it). */
    static String createPlan(int template, String title) {
        Activity edit = Screens.open("/kaoyan/studyplan/create");
        RecyclerView templates = edit.findViewById(R.id.plan_edit_task_template);
        // Waits for exactly two templates, so the template argument must be 0 or 1.
        Backend.await("the task templates", () -> templates.getAdapter().getItemCount() == 2);
        // Forces a measure and layout pass so the adapter's rows exist as view holders. Without
        // it, findViewHolderForAdapterPosition can return null.
        templates.measure(0, 0);
        templates.layout(0, 0, 1000, 1000);
        // Clicking a template opens a task dialog. Its title field is filled only when a title was
        // given.
        templates.findViewHolderForAdapterPosition(template).itemView.performClick();
        if (title != null) {
            ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.task_edit_title)).setText(title);
        }
        // Confirming the latest dialog adds the task to the plan being edited.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        TextView save = edit.findViewById(R.id.title_bar_right_text);
        // The save action is the title bar's right text. Its label and visibility are checked
        // before it is clicked.
        assertEquals("保存", save.getText().toString());
        Screens.assertShown(save);
        Screens.assertShown(edit.findViewById(R.id.title_bar_title));
        save.performClick();
        // Saving finishes the editor and starts the new plan's detail screen. That intent's path
        // is returned, for example one matching /kaoyan/studyplan/<id>/detail.
        Backend.await("the saved plan", edit::isFinishing);
        return url(shadowOf(edit).getNextStartedActivity());
    }

    /** Whether a row of the list, bound as the list binds it, shows the text. */
    static boolean shows(RecyclerView list, String text) {
        return row(list, text) != null;
    }

    /** The first row of the list, bound as the list binds it, that shows the text, or null. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh view holder for each position instead of reading laid-out
            // children, so rows that were never laid out are still checked.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (has(row.itemView, text)) {
                return row.itemView;
            }
        }
        // Also reached when the list has no adapter or no items.
        return null;
    }

    /**
     * A TextView matches only on its exact full text, not on a substring. A ViewGroup is searched
     * depth-first through its children in order.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // For a view that is not a ViewGroup, the instanceof test fails at once, so the recursion
        // stops at leaf views.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (has(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The saved plan's detail shows its task and, last, the quote the plan carries. */
    @Test
    public void theEditorSavesAPlanThatItsDetailShows() {
        String detail = createPlan();
        // The plan's numeric id is the path's fourth segment, which later tests take out with
        // split("/")[3].
        assertTrue(detail, detail.matches("/kaoyan/studyplan/\\d+/detail"));
        Activity shown = Screens.open(detail);
        RecyclerView tasks = shown.findViewById(R.id.recycler_view);
        Backend.await("the plan's task", () -> shows(tasks, "做一套真题"));
        // No wait is needed here: the same bind that showed the task has already happened.
        assertTrue(shows(tasks, "不积跬步，无以至千里"));
    }

    @Test
    public void homeOpensTodayWithoutAPlanAndThePlanOnceMade() {
        // With no plan yet, home forwards to the today screen and finishes.
        Activity home = Screens.open("/kaoyan/studyplan/home");
        Backend.await("today's plan", home::isFinishing);
        assertEquals("/kaoyan/studyplan/today", url(shadowOf(home).getNextStartedActivity()));
        // Once a plan exists, home forwards to that plan's detail, the same path the editor
        // returned.
        String detail = createPlan();
        Activity again = Screens.open("/kaoyan/studyplan/home");
        Backend.await("today's plan", again::isFinishing);
        assertEquals(detail, url(shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void aPlansLinkOpensItsDetailForItsOwnerAndItsReportForOthers() {
        String detail = createPlan();
        // "/kaoyan/studyplan/12/detail" splits into "", "kaoyan", "studyplan", "12", "detail", so
        // index 3 is the id.
        String id = detail.split("/")[3];
        // A uid equal to the signed-in user's id routes to the plan's detail.
        Activity mine = Screens.open("/kaoyan/studyplan/plan/" + id + "?uid=" + UserSession.getInstance().getUserId());
        Backend.await("the plan", mine::isFinishing);
        assertEquals(detail, url(shadowOf(mine).getNextStartedActivity()));
        // Any other uid, here 1, routes to the plan's report, and the uid stays in the query.
        Activity theirs = Screens.open("/kaoyan/studyplan/plan/" + id + "?uid=1");
        Backend.await("the plan", theirs::isFinishing);
        assertEquals("/kaoyan/studyplan/" + id + "/report?uid=1", url(shadowOf(theirs).getNextStartedActivity()));
    }

    @Test
    public void todayCreatesAPlanOpensTheHistoryAndClosesOnTheFinishBroadcast() {
        Activity today = Screens.open("/kaoyan/studyplan/today");
        TextView history = today.findViewById(R.id.title_bar_right_text);
        assertEquals("历史", history.getText().toString());
        Screens.assertShown(history);
        Screens.assertShown(today.findViewById(R.id.title_bar_title));
        history.performClick();
        assertEquals("/kaoyan/studyplan/history", url(shadowOf(today).getNextStartedActivity()));
        // The create button starts EditActivity on the create route. The history click above
        // started the history route.
        today.findViewById(R.id.today_plan_create).performClick();
        Intent next = shadowOf(today).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/kaoyan/studyplan/create", url(next));
        // The finish action is sent through LocalBroadcastManager. Screens.idle lets the delivery
        // run before the check that today has finished.
        LocalBroadcastManager.getInstance(today).sendBroadcast(new Intent("studyplan.today.finish"));
        Screens.idle();
        assertTrue(today.isFinishing());
    }

    /** The left and right edges of a view in its window. */
    static int[] span(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Returns the left edge and the left edge plus the width. A view at x=40 that is 100 wide
        // gives {40, 140}.
        return new int[] {at[0], at[0] + view.getWidth()};
    }

    @Test
    public void planDetailOpensEditAndHistory() {
        // Opens a detail by a fixed id without making a plan. Only the bar's layout and its
        // navigation are checked.
        Activity detail = Screens.open("/kaoyan/studyplan/7/detail");
        View back = detail.findViewById(R.id.title_bar_back_btn);
        View edit = detail.findViewById(R.id.action_bar_edit);
        View history = detail.findViewById(R.id.action_bar_history);
        for (View shown : new View[] {back, edit, history}) {
            Screens.assertShown(shown);
        }
        // side by side at the bar's end: none drawn over another
        assertTrue(span(back)[1] <= span(edit)[0]);
        // Each view's right edge is at most the next view's left edge, which fixes the order back,
        // edit, history and rules out overlap.
        assertTrue(span(edit)[1] <= span(history)[0]);
        detail.findViewById(R.id.action_bar_edit).performClick();
        assertEquals("/kaoyan/studyplan/7/edit", url(shadowOf(detail).getNextStartedActivity()));
        detail.findViewById(R.id.action_bar_history).performClick();
        // History is matched by activity class, not by router path.
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editSwitchesBetweenTemplatesAndSkins() {
        // The create route and the edit route both start on the template list. Clicking the skin
        // tab hides that list and shows the skins.
        for (String path : new String[]{"/kaoyan/studyplan/create", "/kaoyan/studyplan/3/edit"}) {
            Activity edit = Screens.open(path);
            View templates = edit.findViewById(R.id.plan_edit_task_template);
            View skins = edit.findViewById(R.id.plan_edit_skin);
            assertEquals(View.VISIBLE, templates.getVisibility());
            edit.findViewById(R.id.edit_skin).performClick();
            assertEquals(View.GONE, templates.getVisibility());
            assertEquals(View.VISIBLE, skins.getVisibility());
        }
    }

    @Test
    public void historyListsTheUsersPlans() {
        createPlan();
        createPlan();
        Activity history = Screens.open("/kaoyan/studyplan/history");
        RecyclerView list = history.findViewById(R.id.history_container).findViewById(R.id.list_view);
        // The check is at least two, so the list may also hold other plans of the same user.
        Backend.await("two plans", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void reportShowsItsListAndNoShareToOthers() {
        // Opened with a uid in the query. The report stays open with its list shown, and the right
        // title text that the owner's report uses for sharing stays hidden.
        Activity report = Screens.open("/kaoyan/studyplan/1/report?uid=42");
        assertTrue(report.findViewById(R.id.recycler_view).isShown());
        assertFalse(report.isFinishing());
        assertFalse(report.findViewById(R.id.title_bar_right_text).isShown());
    }

    /** A timed task checked in: the plan shows it done, and the plan's report its progress and the time its tasks took. */
    @Test
    public void aTimedTaskIsCheckedInAndThePlanAndItsReportShowItDone() {
        // Template 0 lets the user title the task, and that title is the row text searched for
        // below.
        String path = createPlan(0, "背单词");
        Activity detail = Screens.open(path);
        RecyclerView tasks = detail.findViewById(R.id.recycler_view);
        Backend.await("the plan's task", () -> shows(tasks, "背单词"));
        // Clicking the task's row starts the task screen, which Screens.start then launches from
        // the captured intent.
        row(tasks, "背单词").performClick();
        Activity task = Screens.start(shadowOf(detail).getNextStartedActivity());
        // Tapping the end area and confirming the dialog checks the task in. The task screen
        // finishes once that request is done.
        task.findViewById(R.id.task_end_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        Backend.await("the check-in", task::isFinishing);
        // Reopening the plan builds a new list, which must show the full-progress text after the
        // check-in.
        RecyclerView again = Screens.open(path).findViewById(R.id.recycler_view);
        Backend.await("the plan's progress", () -> shows(again, "已完成100%"));
        // The report path has no uid. It is built from the plan's id.
        Activity shown = Screens.open("/kaoyan/studyplan/" + path.split("/")[3] + "/report");
        RecyclerView report = shown.findViewById(R.id.recycler_view);
        Backend.await("the report's progress", () -> shows(report, "100%"));
        Screens.idle();
        for (int id : new int[] {R.id.title_bar, R.id.report_progress_bar, R.id.report_time_total_hour, R.id.title_bar_right_text}) {
            Screens.assertShown(shown.findViewById(id));
        }
        // the owner's report is shared from its title bar
        assertEquals("分享", ((TextView) shown.findViewById(R.id.title_bar_right_text)).getText().toString());
        shown.findViewById(R.id.title_bar_right_text).performClick();
        Screens.idle();
        // Clicking share must add a StudyPlanShareFragment to the activity's fragment manager.
        assertTrue(((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.vallenix.android.studyplan.common.StudyPlanShareFragment));
        View time = row(report, "用时分析");
        assertEquals("0", ((TextView) time.findViewById(R.id.report_time_total_hour)).getText().toString());
        // The time analysis row shows a total of 0 hours, and its detail list has one item,
        // matching the plan's single task.
        assertEquals(1, ((RecyclerView) time.findViewById(R.id.report_time_detail)).getAdapter().getItemCount());
    }

    @Test
    public void timeTaskTitlesAndTimesTheTask() {
        // The title query parameter becomes the title bar's text.
        Activity task = Screens.open("/kaoyan/studyplan/1/timetask/2?title=背单词");
        assertEquals("背单词", ((TextView) task.findViewById(R.id.title_bar_title)).getText().toString());
        task.findViewById(R.id.task_status_area).performClick();
        // the timer ticks once as it starts, then once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("暂停", ((TextView) task.findViewById(R.id.task_status_btn_tip)).getText().toString());
        // After 3.5 s there is one tick at start and ticks at 1, 2 and 3 s, four in all, so the
        // clock reads 00:00:04.
        assertEquals("00:00:04", ((TextView) task.findViewById(R.id.time)).getText().toString());
    }

    /** A timing left running over six hours ago is dropped, so a tap starts a new one. */
    @Test
    public void aTimingLeftOverSixHoursStartsAfreshOnTap() {
        // The key is task.timer.start_<user id>_<task id>, here task 2 as in the route. Its value
        // is a start time seven hours back, past the six-hour limit.
        unnamed.PreferenceStore.put("module.studyplan", "task.timer.start_" + UserSession.getInstance().getUserId() + "_2",
                System.currentTimeMillis() - 7 * 3600_000L);
        Activity task = Screens.open("/kaoyan/studyplan/1/timetask/2?title=背单词");
        task.findViewById(R.id.task_status_area).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The tap starts timing fresh, so the status shows the running label as it would with no
        // old start time stored.
        assertEquals("暂停", ((TextView) task.findViewById(R.id.task_status_btn_tip)).getText().toString());
    }
}
