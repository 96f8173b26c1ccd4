/*
 * Robolectric tests that drive the question bank's feature screens and check what each one shows,
 * starts or saves. The alarm tests store an alarm through a fresh AlarmScheduler, hand its id to
 * AlarmReceiver as the system would, then start the activity the receiver launched. The
 * network-test tests count the backend's "/rooms/900/ping" requests to know that the engine is
 * running. For the failure case they point the server property at a dead port. The remaining tests
 * open the weekly report, the push-click path and the mijuan navigator, and check the started
 * intents. signIn runs before every test, and each test reads the application it stores.
 */
package com.vallenix.android.uni.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.uni.activity.profile.InClassEnvironmentTestActivity;
import com.vallenix.android.uni.feature.alarm.AlarmLiveActivity;
import com.vallenix.android.uni.feature.alarm.AlarmReceiver;
import com.vallenix.android.uni.feature.mkds.activity.MkdsNotifyActivity;
import com.vallenix.android.uni.feature.networktest.NetworkTestActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.WeeklyReportActivity;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import unnamed.AlarmScheduler;
import unnamed.ApiRequest;
import unnamed.PreferenceManager;
import unnamed.R;
import unnamed.Router;

/** The question bank's features (uni.feature): alarms, mock exams, weekly reports, network test. */
@RunWith(RobolectricTestRunner.class)
public class UniFeaturesTest {

    /**
     * The application of the current test, set again by signIn before each test; fireAlarm and
     * allowMicrophone rely on it being this test's application, not an earlier one.
     */
    private Application app;

    @Before
    public void signIn() {
        // Read on every run, because Robolectric builds a new Application for each test.
        app = RuntimeEnvironment.getApplication();
        Screens.signIn();
        // No screen of an earlier test is in front (the app's runtime outlives each test's application).
        unnamed.LoginErrorHandler.getInstance().setCurrentActivity(null);
    }

    /** Every text that the screen shows. */
    static List<String> texts(View view) {
        // Walks the view tree depth-first, adding a parent's text before its children's; buttons
        // are TextViews too, so their labels are collected.
        List<String> out = new ArrayList<>();
        // isShown also needs every ancestor to be visible, so text inside a hidden container is
        // left out even if the TextView itself is visible.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Lets the main looper run until the condition holds (background work posts back to it), for at most 30 s. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Measured in wall-clock time, not looper time; on timeout the loop simply ends without
        // failing, so callers must assert the condition afterwards.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever background threads have posted to the main looper; the 20 ms sleep
            // then gives those threads time to post more.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The scheduler of this run's application (the singleton outlives the application of an earlier test). */
    private static AlarmScheduler freshScheduler() {
        try {
            // Clears the private static singleton field by reflection so that getInstance builds a
            // new scheduler; renaming that field turns every alarm test into an AssertionError.
            java.lang.reflect.Field instance = AlarmScheduler.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return AlarmScheduler.getInstance();
    }

    /** Fires the alarm that AlarmScheduler stored, as the system does: through AlarmReceiver. */
    private Intent fireAlarm(int type, String extraInfo) {
        // WorkManager initialised as its start-up provider does on a device (it has not run in this test's app).
        try {
            // A second initialize in the same process throws IllegalStateException, which is
            // caught below, so the order in which the tests run does not matter.
            androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // an earlier test of this run did it
        }
        AlarmScheduler scheduler = freshScheduler();
        // The alarm is due a minute ahead, but the receiver is called directly, so the test never
        // waits for it.
        scheduler.addAlarm(System.currentTimeMillis() + 60_000, false, type, "kaoyan", extraInfo);
        int id = scheduler.getAlarmsByType(type).get(0).getId();
        // The action and the "alarm_id" extra must match what AlarmReceiver reads; otherwise it
        // starts nothing and the next started activity is null.
        Intent fire = new Intent("com.vallenix.android.uni.alarm.Fire.kaoyan").putExtra("alarm_id", id);
        new AlarmReceiver().onReceive(app, fire);
        assertTrue("a fired alarm is deleted", scheduler.getAlarmsByType(type).isEmpty());
        // getNextStartedActivity removes the intent from the shadow's queue, and it gives null
        // when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLiveAlarmOpensTheAlarmScreenThatNamesTheEpisodeAndLeadsToTheProfile() {
        // Type 2 selects the live-lesson alarm; the JSON's "name" is what the screen shows.
        Intent next = fireAlarm(2, "{\"name\":\"Live lesson 3\"}");
        assertEquals(AlarmLiveActivity.class.getName(), next.getComponent().getClassName());
        Activity alarm = Screens.start(next);
        // The reminder names the episode (the string's %s takes its name).
        assertTrue(texts(alarm).toString(), texts(alarm).stream().anyMatch(t -> t.contains("Live lesson 3")));

        alarm.findViewById(R.id.btn_enter).performClick();
        // The enter button starts the home activity named here and finishes the alarm screen.
        assertEquals("com.vallenix.truman.activity.HomeActivity",
                shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void aMockExamAlarmOpensTheReminderWhoseEntryFailsWithoutTheServer() {
        Intent next = fireAlarm(3, "{\"id\":7,\"subject\":\"Mock exam 7\"}");
        assertEquals(MkdsNotifyActivity.class.getName(), next.getComponent().getClassName());
        Activity notify = Screens.start(next);
        assertTrue(texts(notify).contains("Mock exam 7"));
        Screens.assertShown(notify.findViewById(R.id.mkds_notify_title));
        Screens.assertShown(notify.findViewById(R.id.mkds_notify_wait));

        notify.findViewById(R.id.mkds_notify_enter).performClick();
        // Clicking enter needs a server answer that the test does not arrange, so the screen is
        // stepped until it finishes, and the toast it leaves is then checked.
        Screens.stepUntil(notify::isFinishing);
        assertEquals(notify.getString(R.string.load_data_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(notify.isFinishing());
    }

    @Test
    public void aMockExamAlarmOverALockedReplayTellsTheReminderItCameFromTheVideo() {
        Screens.open("/kaoyan/lecture/1/episode/5/video");
        // Restricted input mode makes the keyguard report a locked screen; with the video screen
        // open, the receiver adds "from"="video" to the reminder's intent.
        shadowOf((android.app.KeyguardManager) app.getSystemService(android.content.Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true); // the screen locks
        Intent next = fireAlarm(3, "{\"id\":7,\"subject\":\"Mock exam 7\"}");
        assertEquals(MkdsNotifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("from"));
    }

    @Test
    public void theNetworkTestAsksForTheMicrophoneFirst() {
        Activity test = Screens.start(new Intent(app, NetworkTestActivity.class));
        assertTrue(texts(test).contains(test.getString(R.string.title_network_test)));
        // Each of these four views must be shown before the test starts.
        for (int id : new int[]{R.id.title_bar, R.id.status_img, R.id.status_tv, R.id.test_btn}) {
            Screens.assertShown(test.findViewById(id));
        }
        test.findViewById(R.id.test_btn).performClick();
        Screens.idle();
        // Without RECORD_AUDIO, the click shows a RecordNotPermitDialog fragment instead of
        // starting the test; it is looked up by its simple class name.
        assertTrue(((androidx.fragment.app.FragmentActivity) test).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("RecordNotPermitDialog")));
    }

    /** The system's dialog allowed the microphone. */
    private void allowMicrophone() {
        // The package info held by the shadow package manager is changed in place, so the change
        // stays in effect for the rest of this test.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // concat builds a new array of the old entries plus RECORD_AUDIO.
        self.requestedPermissions = Stream.concat(Arrays.stream(self.requestedPermissions),
                Stream.of(Manifest.permission.RECORD_AUDIO)).toArray(String[]::new);
    }

    @Test
    public void theNetworkTestPassesInTheRoomServersTestRoom() {
        allowMicrophone();
        Activity test = Screens.start(new Intent(app, NetworkTestActivity.class));
        // The count is taken before the click, so only the heartbeats after it count, whatever the
        // backend recorded earlier.
        int before = Backend.start().count("/rooms/900/ping");
        test.findViewById(R.id.test_btn).performClick();
        Backend.await("the engine's heartbeats in the test room", () -> Backend.start().count("/rooms/900/ping") >= before + 3);
        Screens.idle();
        // Moves the looper's clock 30 s forward, so delayed posts such as the end of the test run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Screens.assertShown(test.findViewById(R.id.available_area));
        TextView status = test.findViewById(R.id.status_tv);
        assertEquals(test.getString(R.string.network_test_succeeded), status.getText().toString());
        Screens.assertShown(status);
        Screens.assertShown(test.findViewById(R.id.available_ok_view));
        // The outcome is also saved as the network-test setting.
        assertEquals(InClassEnvironmentTestActivity.statusNormal, PreferenceManager.getPreferenceManager().getNetworkTestSetting());
    }

    @Test
    public void aNetworkTestThatLosesTheServerStaysFailed() {
        allowMicrophone();
        Activity test = Screens.start(new Intent(app, NetworkTestActivity.class));
        int before = Backend.start().count("/rooms/900/ping");
        test.findViewById(R.id.test_btn).performClick();
        // Ten heartbeats first, so that the test is running steadily before the server goes away.
        Backend.await("ten heartbeats in the test room", () -> Backend.start().count("/rooms/900/ping") >= before + 10);
        // Saved so that the finally block can restore it; later tests read the same system
        // property.
        String server = System.getProperty(FbAppConfig.SERVER_PROPERTY);
        try {
            // The next heartbeat finds no server: the engine's error fails the test.
            System.setProperty(FbAppConfig.SERVER_PROPERTY, "http://127.0.0.1:1");
            // waitFor does not fail on timeout, so the assertion on the next line is the real
            // check.
            waitFor(() -> test.findViewById(R.id.unavailable_area).isShown());
            Screens.assertShown(test.findViewById(R.id.unavailable_area));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        } finally {
            System.setProperty(FbAppConfig.SERVER_PROPERTY, server);
        }
        // Checked again after the server is restored, to show that the failed state does not
        // recover by itself.
        Screens.assertShown(test.findViewById(R.id.unavailable_area));
        assertEquals(InClassEnvironmentTestActivity.statusAbnormal, PreferenceManager.getPreferenceManager().getNetworkTestSetting());
    }

    @Test
    public void aWeeklyReportComparesWithThePreviousWeek() {
        Gson gson = new Gson();
        // The expected figures come from these two weeks: rank 9 against last week's 12 gives a
        // change of 3, and 30 correct of 40 answers gives a correct rate of 75.
        WeeklyReportItem week = gson.fromJson("{\"week\":20261214,\"quizId\":1,\"score\":72.5,\"rankIndex\":9,"
                + "\"answerCount\":40,\"correctCount\":30,\"avgSpeed\":12.5,\"keypoints\":[],\"meta\":{\"userCount\":100}}",
                WeeklyReportItem.class);
        WeeklyReportItem last = gson.fromJson("{\"week\":20261207,\"quizId\":1,\"score\":60,\"rankIndex\":12,"
                + "\"answerCount\":20,\"correctCount\":10,\"avgSpeed\":15,\"keypoints\":[],\"meta\":{\"userCount\":100}}",
                WeeklyReportItem.class);
        // The two items are passed to the route as request parameters under these keys, and the
        // route starts WeeklyReportActivity.
        Router.getInstance().open(app, new ApiRequest.Builder().setUrl("/xingce/weekly/report")
                .addParam("weeklyReportItem", week).addParam("lastWeeklyReportItem", last).build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WeeklyReportActivity.class.getName(), intent.getComponent().getClassName());
        Activity report = Screens.start(intent);
        View first = report.getWindow().getDecorView();
        assertEquals("9", ((TextView) first.findViewById(R.id.province_rank_text_view)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.province_rank_change_view)).getText().toString());
        assertEquals("75", ((TextView) first.findViewById(R.id.correct_rate_text_view)).getText().toString());
        // The first page's figures are shown under the back button, with the arrow to the next page.
        for (int id : new int[]{R.id.back_view, R.id.province_rank_text_view, R.id.correct_rate_text_view,
                R.id.answer_count_text_view, R.id.answer_speed_text_view, R.id.arrow_view}) {
            Screens.assertShown(first.findViewById(id));
        }
    }

    @Test
    public void aClickedPushWithoutATargetOpensTheApp() {
        // An empty MiPushMessage has no target, so the click receiver only broadcasts
        // "com.xiaomi.action.click.push".
        new com.vallenix.android.uni.feature.xiaomiPush.notify.XiaomiMessageReceiver()
                .onNotificationMessageClicked(app, new com.xiaomi.mipush.sdk.MiPushMessage());
        // get() throws NoSuchElementException if no such broadcast was sent.
        Intent click = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.xiaomi.action.click.push".equals(i.getAction())).findFirst().get();
        // Handling that broadcast without a target falls back to the welcome screen.
        new com.vallenix.android.uni.feature.xiaomiPush.notify.HandleXiaomiMessageReceiver().onReceive(app, click);
        assertEquals("com.vallenix.android.uni.activity.portal.WelcomeActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSecretPaperNavigatorOpensDetailAndReport() {
        // The network-test screen serves only as a host activity to start from.
        Activity host = Screens.start(new Intent(app, NetworkTestActivity.class));
        unnamed.MijuanNavigator.openDetail(host);
        assertEquals("com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        unnamed.MijuanNavigator.openReport(host, 2, 9);
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals("com.vallenix.android.uni.feature.mijuan.MijuanReportActivity", report.getComponent().getClassName());
        // The third argument, 9, arrives as exerciseId; for these arguments the "from" extra is
        // 15.
        assertEquals(9, report.getIntExtra("exerciseId", 0));
        assertEquals(15, report.getIntExtra("from", 0));
    }
}
