/*
 * Robolectric tests for the screens reached after start-up: the home tab host, the two pay
 * callback activities, the question bank home's menu entries, the reminder alarm service and the
 * address list launch. Most tests sign in through Screens, open or build an activity, act on a
 * view, and then read either the shadow's next started intent or a local broadcast caught by a
 * receiver registered for that test. The two menu tests share clickedOnTheHome, which seeds a
 * favourite course set and uses withTag to find the menu item by its view tag.
 */
package com.vallenix.android.kyzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.truman.activity.HomeActivity;
import com.vallenix.truman.alarm.LiveAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressListLauncher;
import unnamed.AlarmController;
import unnamed.AlarmScheduler;

/** The rest of the start: home's tabs, the pay entries, the user report and quick practice, the live alarm service and the address list launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /** The app's user store outlives a test on this host: each test leaves it signed out. */
    private final Application app = RuntimeEnvironment.getApplication();

    /** With the host's tab shadows (RealTabs), home draws its four tabs, each tab's screen inside it. */
    @Test
    @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Embedded.class})
    public void homeShowsItsFourTabsAndOpensTheOneTheRouteNames() {
        Screens.signIn();
        // The route asks for tab=profile, while the checks below expect the tab tagged settings
        // showing ProfileActivity inside the home's LocalActivityManager, so the route's name and
        // the host's tag differ.
        HomeActivity home = (HomeActivity) Screens.open("/home?tab=profile");
        TabWidget tabs = home.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        // Label ids in tab order, compared with each tab view's tabNameTv text. Tab 0 carries the
        // exercise label, yet the click below expects it to select the tag lectures.
        int[] labels = {com.live.puzzle.R.string.exercise, com.live.puzzle.R.string.home_tab_my_lectures,
                com.live.puzzle.R.string.home_tab_discovery, com.live.puzzle.R.string.mine};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(home.getString(labels[i]), ((TextView) tabs.getChildTabViewAt(i)
                    .findViewById(com.live.puzzle.R.id.tabNameTv)).getText().toString());
        }
        assertEquals("settings", home.getTabHost().getCurrentTabTag());
        assertEquals(ProfileActivity.class, home.getLocalActivityManager().getCurrentActivity().getClass());

        // Collects every home.tab.click local broadcast; the single click must produce exactly
        // one, with home.is.switch.tab set to true.
        List<Intent> clicks = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("home.tab.click"));
        tabs.getChildTabViewAt(0).performClick();
        // LocalBroadcastManager delivers through the main looper, so idling is needed before the
        // tab and the received list are read.
        Screens.idle();
        assertEquals("lectures", home.getTabHost().getCurrentTabTag());
        assertEquals(1, clicks.size());
        assertTrue(clicks.get(0).getBooleanExtra("home.is.switch.tab", false));
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void bothPayEntriesRebroadcastAPayResultAndClose() {
        // Both entry activities, in two packages, run the same script, each with a fresh receiver
        // and result list.
        for (Class<? extends Activity> entry : new Class[]{
                com.vallenix.android.kyzz.wxapi.WXPayEntryActivity.class,
                com.vallenix.android.servant.wxapi.WXPayEntryActivity.class}) {
            List<Intent> received = new ArrayList<>();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received.add(intent);
                }
            };
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("pay.weixin"));
            Activity activity = Robolectric.buildActivity(entry).setup().get();
            assertFalse(activity.isFinishing());

            // A user-cancel response with prepay id p1; the entry must pass errCode and prepayId
            // unchanged as extras of one pay.weixin local broadcast, and then finish.
            PayResp cancelled = new PayResp();
            cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
            cancelled.prepayId = "p1";
            ((com.tencent.mm.opensdk.openapi.IWXAPIEventHandler) activity).onResp(cancelled);
            Screens.idle();

            assertEquals(1, received.size());
            assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, received.get(0).getIntExtra("key.pay.weixin.errcode", 0));
            assertEquals("p1", received.get(0).getStringExtra("key.pay.weixin.prepayId"));
            assertTrue(activity.isFinishing());
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
    }

    @Test
    public void userReportOpensFromTheHomeMenuAndShowsTheUsersReport() {
        Intent intent = clickedOnTheHome("u_report");
        assertEquals(UserReportActivity.class.getName(), intent.getComponent().getClassName());
        FbActivity report = (FbActivity) Screens.start(intent);
        TextView timestamp = report.findViewById(unnamed.R.id.timestamp);
        // The timestamp text fills in only once the report has come back from Backend, so the wait
        // is on that text and not on the activity's start.
        Backend.await("the report", () -> timestamp.getText().length() > 0);
        for (int id : new int[] {unnamed.R.id.title_bar, unnamed.R.id.view_user_report, unnamed.R.id.timestamp}) {
            Screens.assertShown(report.findViewById(id));
        }
    }

    @Test
    public void quickPracticeOpensFromTheHomeMenuWithTheCoursesQuestions() {
        Activity questions = Screens.start(clickedOnTheHome("instant"));
        // Both texts must appear somewhere in the decor view, the title text and 1/2, before the
        // screen counts as showing the questions.
        Backend.await("the questions", () -> Screens.find(questions.getWindow().getDecorView(), "快速练习") != null
                && Screens.find(questions.getWindow().getDecorView(), "1/2") != null);
        assertFalse(questions.isFinishing());
    }

    /** Signed in with the kaoyan course set, opens the question bank's home, clicks its menu item of that type and gives the intent it sent. */
    private Intent clickedOnTheHome(String type) {
        // The favourite quiz for course set 1 with prefix kaoyan is saved before the home is
        // started, so the home has a course set when it builds its menu.
        Screens.signIn();
        com.vallenix.android.business.common.model.CourseSet kaoyan = new com.vallenix.android.business.common.model.CourseSet();
        kaoyan.setId(1);
        kaoyan.setPrefix("kaoyan");
        kaoyan.setName("考研");
        unnamed.FavoriteQuizManager.getInstance().saveFavoriteQuizzes(java.util.Collections.singletonList(
                new com.vallenix.android.business.tiku.common.model.FavoriteQuiz(kaoyan, null, null, null)));
        Activity home = Screens.start(new Intent(app, com.vallenix.android.module.home.tiku.TikuHomeActivity.class));
        // A one-element array lets the lambda hand the found view out, because a captured local
        // must be effectively final.
        android.view.View[] item = new android.view.View[1];
        Backend.await("the menu item", () -> {
            android.view.View card = home.findViewById(unnamed.R.id.tv_home_menu); // the card's menu, laid out by hand: the home's own layout leaves it no height
            if (card != null) {
                // measure(0, 0) passes the UNSPECIFIED spec with size 0, and the fixed 1000 by
                // 1000 layout gives the menu and its children bounds before the tag search and the
                // click.
                card.measure(0, 0);
                card.layout(0, 0, 1000, 1000);
            }
            return (item[0] = withTag(home.getWindow().getDecorView(), type)) != null;
        });
        item[0].performClick();
        // The item's click starts the next screen from the home activity, so the home's shadow
        // holds the intent; it is null if nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The first view under the view that carries the tag. */
    private static android.view.View withTag(android.view.View view, Object tag) {
        // Calling equals on the tag keeps untagged views (null tags) safe. The search is pre-order
        // and depth-first, so a tagged parent is found before a tagged child.
        if (tag.equals(view.getTag())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain View ends the loop before any
        // child is read.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = withTag(((android.view.ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void turningRemindersOffDropsTheAlarmsAndOnAgainResyncs() {
        // On a device androidx.startup's provider (in the manifest) sets WorkManager up; the host starts no provider.
        try {
            // With Runnable::run as the executor, WorkManager runs queued work on the calling
            // thread instead of a background pool.
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialized) {
            // set up by an earlier test in this JVM
        }
        AlarmController.setAlarmEnabled(true);
        // One alarm of type 2, an hour (3,600,000 ms) ahead; the count of 1 confirms it was stored
        // before disable() is expected to drop it.
        AlarmScheduler.getInstance().addAlarm(System.currentTimeMillis() + 3_600_000L, true, 2, "kaoyan", "{\"id\":7}");
        assertEquals(1, AlarmScheduler.getInstance().getAlarmsByType(2).size());

        AlarmController.disable();
        // Robolectric records started services without running them, so the command is taken from
        // the application's shadow and run through a built service by hand, with start id 1 here
        // and 2 later.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(LiveAlarmService.class.getName(), command.getComponent().getClassName());
        Robolectric.buildService(LiveAlarmService.class, command).create().startCommand(0, 1);

        assertFalse(AlarmController.isAlarmEnabled());
        assertTrue(AlarmScheduler.getInstance().getAlarmsByType(2).isEmpty());

        // Turning them on again starts a sync; the served list is empty (no user holds a lecture), and the sync still ends.
        AlarmController.enable();
        // The flag is read before the service runs, so enabling by itself has not yet marked a
        // sync.
        assertFalse(AlarmController.isSynced());
        Robolectric.buildService(LiveAlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        assertTrue(AlarmController.isAlarmEnabled());
        // Up to 100 rounds of idling plus a 50 ms sleep, about 5 s in all, give the sync time to
        // finish; an interrupted sleep restores the interrupt flag and the loop goes on.
        for (int i = 0; i < 100 && !AlarmController.isSynced(); i++) {
            Screens.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(AlarmController.isSynced());
        assertTrue(AlarmScheduler.getInstance().getAlarmsByType(2).isEmpty());
    }

    @Test
    public void addressListOpensInMode1() {
        // A bare Activity is enough as the starting context, since only the intent it is asked to
        // start is checked.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AddressListLauncher.openAddressList(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("com.vallenix.android.module.address.activity.AddressListActivity", intent.getComponent().getClassName());
        // The extras are read through String.valueOf, so the check holds whether mode and
        // addressId are stored as numbers or strings.
        assertEquals("1", String.valueOf(intent.getExtras().get("mode")));
        assertEquals("0", String.valueOf(intent.getExtras().get("addressId")));
    }
}
