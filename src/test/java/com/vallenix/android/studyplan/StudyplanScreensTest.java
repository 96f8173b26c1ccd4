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

import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.studyplan.edit.EditActivity;
import com.vallenix.android.studyplan.history.HistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.R;
import unnamed.UserSession;

/** plans-camps, study plan: each screen opened by its route, signed in; no backend, so requests fail. */
@RunWith(RobolectricTestRunner.class)
public class StudyplanScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end (they fail: no backend) and their results reach the main thread. */
    static void settle(Activity a, int seconds) {
        for (int i = 0; i < seconds * 10 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String url(Intent next) {
        return next.getStringExtra("com.vallenix.android.router.url");
    }

    @Test
    public void homeAndPlanRoutersCloseWhenTheirRequestEnds() {
        Activity home = Screens.open("/kaoyan/studyplan/home");
        settle(home, 10);
        assertTrue(home.isFinishing());
        Activity plan = Screens.open("/kaoyan/studyplan/plan/1");
        settle(plan, 10);
        assertTrue(plan.isFinishing());
    }

    @Test
    public void todayCreatesAPlanAndClosesOnTheFinishBroadcast() {
        Activity today = Screens.open("/kaoyan/studyplan/today");
        today.findViewById(R.id.today_plan_create).performClick();
        Intent next = shadowOf(today).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/kaoyan/studyplan/create", url(next));
        LocalBroadcastManager.getInstance(today).sendBroadcast(new Intent("studyplan.today.finish"));
        Screens.idle();
        assertTrue(today.isFinishing());
    }

    @Test
    public void planDetailOpensEditAndHistory() {
        Activity detail = Screens.open("/kaoyan/studyplan/7/detail");
        detail.findViewById(R.id.action_bar_edit).performClick();
        assertEquals("/kaoyan/studyplan/7/edit", url(shadowOf(detail).getNextStartedActivity()));
        detail.findViewById(R.id.action_bar_history).performClick();
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editSwitchesBetweenTemplatesAndSkins() {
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
    public void historyShowsItsListAndTheFailedHint() {
        Activity history = Screens.open("/kaoyan/studyplan/history");
        assertTrue(history.findViewById(R.id.history_container).findViewById(R.id.list_view) != null);
        TextView hint = history.findViewById(R.id.hint);
        settle(history, 5);
        assertEquals("加载失败，请点击重试", hint.getText().toString());
    }

    @Test
    public void reportShowsItsList() {
        Activity report = Screens.open("/kaoyan/studyplan/1/report?uid=42");
        assertTrue(report.findViewById(R.id.recycler_view).isShown());
        assertFalse(report.isFinishing());
    }

    @Test
    public void timeTaskTitlesAndTimesTheTask() {
        Activity task = Screens.open("/kaoyan/studyplan/1/timetask/2?title=背单词");
        assertEquals("背单词", ((TextView) task.findViewById(R.id.title_bar_title)).getText().toString());
        task.findViewById(R.id.task_status_area).performClick();
        // the timer ticks once as it starts, then once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("暂停", ((TextView) task.findViewById(R.id.task_status_btn_tip)).getText().toString());
        assertEquals("00:00:04", ((TextView) task.findViewById(R.id.time)).getText().toString());
    }
}
