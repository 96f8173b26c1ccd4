/*
 * Drives the one-to-one and small-class screens through their routes under Robolectric, signing in
 * before each test and clearing the user after it. Some screens get served data, which the tests
 * wait for through Backend.await. Others fail to load, and the tests check that they close with a
 * toast or show their error tip. The helpers step the main looper in real time, re-arm the view
 * binding's click debounce before a tap, and find the pay dialog among the activity's fragments.
 * Intents started from a bare host activity are captured by its shadow and inspected or started as
 * real screens.
 */
package com.vallenix.android.one_to_one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.one_to_one.question.record.AudioRecordActivity;
import com.vallenix.android.smallClass.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.CourseRouter;
import unnamed.R;
import unnamed.UserSession;

/** plans-camps, one-to-one and small class: each screen opened by its route, signed in; no backend, so requests fail. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneScreensTest {

    @Before
    public void signIn() {
        // Runs before every test, so each screen opens as a signed-in user. The method below
        // undoes it after the test.
        Screens.signIn();
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end (they fail: no backend) and their results reach the main thread. */
    static void settle(Activity a, int seconds) {
        // Steps in tenths of a second, up to seconds × 10 steps, and stops early once the activity
        // is finishing. For example, settle(a, 10) waits at most about ten seconds.
        for (int i = 0; i < seconds * 10 && !a.isFinishing(); i++) {
            // Idling the looper runs main-thread messages due in the next 100 ms. The real sleep
            // that follows gives worker threads wall-clock time to finish their requests and post
            // results, which the next pass then runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of being treated as a completed wait.
                throw new AssertionError(e);
            }
        }
    }

    /** (Their toasts go through the app's one reused Toast, whose text the test host can't read after the first.) */
    static void assertClosesWithToast(String path) {
        // Ten seconds of settling leaves time for the failed load to reach the main thread and
        // finish the screen. The path is the assertion message, so a failure names the route.
        Activity a = Screens.open(path);
        settle(a, 10);
        assertTrue(path, a.isFinishing());
        // Only the presence of some toast is asserted, not its text.
        assertNotNull(path, ShadowToast.getLatestToast());
    }

    /**
     * Taps a view whose click the screen's view binding joined: the binding's listener ignores taps
     * until a message it posted re-arms it, and a test's end drops that message, so it is re-armed here.
     */
    static void tapBound(View view) {
        try {
            // The flag is read through reflection with a null target, which works only because the
            // field is static. If the library renames the field, the lookup throws and the test
            // fails.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The click goes through the listener only after the flag is set; otherwise the tap could
        // be silently ignored.
        view.performClick();
    }

    @Test
    public void homeShowsTheLectureOnSale() {
        Activity home = Screens.open("/kaoyan/one2one/home");
        TextView slogan = home.findViewById(R.id.promotion_slogan);
        // The slogan changes to the served text only after the lecture arrives, so the price check
        // below runs on loaded data.
        Backend.await("the lecture", () -> "名师一对一".equals(slogan.getText().toString()));
        assertTrue(((TextView) home.findViewById(R.id.price)).getText().toString().contains("300"));
        // Each control on the home screen must be shown with a size, not just exist in the view
        // tree.
        for (int id : new int[]{R.id.back, R.id.price, R.id.promotion_slogan, R.id.my_lesson, R.id.buy}) {
            Screens.assertShown(home.findViewById(id));
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void chooseTimeShowsTheSubjectsTimeTable() {
        // The subject is passed as a percent-encoded JSON object in the query string.
        Activity choose = Screens.open("/one2one/choose_time?subject=%7B%22id%22%3A3%7D");
        TextView note = choose.findViewById(R.id.note);
        // The note's served text signals that the time table has loaded.
        Backend.await("the time table", () -> "课前一天可改约".equals(note.getText().toString()));
        assertEquals("0人购买", ((TextView) choose.findViewById(R.id.sale_count)).getText().toString());
        for (int id : new int[] {R.id.title_bar, R.id.date_list, R.id.choose_time_container, R.id.reservation}) {
            Screens.assertShown(choose.findViewById(id));
        }
        // a day's column is wide enough for its date on one line (the dividers between days are thin)
        TextView date = ((androidx.recyclerview.widget.RecyclerView) choose.findViewById(R.id.date_list)).getChildAt(0).findViewById(R.id.date_view);
        Screens.assertShown(date);
        assertEquals(1, date.getLineCount());
    }

    /** A chosen slot is reserved up to payment: its product opens the pay sheet, whose Alipay stand-in pays nothing. */
    @Test
    public void aChosenSlotIsReservedUpToPaymentAndStaysUnpaid() {
        // This server can be asked how many times a path was requested, which is how the payment
        // call is observed below.
        server.BackendServer server = Backend.start();
        androidx.fragment.app.FragmentActivity choose = (androidx.fragment.app.FragmentActivity) Screens.open("/one2one/choose_time?subject=%7B%22id%22%3A3%7D");
        android.view.ViewGroup table = choose.findViewById(R.id.choose_time_container);
        // The table must have at least one day column before the test reaches into it by index.
        Backend.await("the time table", () -> table.getChildCount() > 0);
        // Pending main-thread work runs first, so the slot list has laid-out children to tap.
        Screens.idle();
        // Index 1 of the first day's column holds that day's slot list.
        androidx.recyclerview.widget.RecyclerView slots = (androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(1);
        slots.getChildAt(0).performClick();
        // Choosing the first slot enables the reservation button, as the next test shows. Its
        // click leads to the pay sheet.
        choose.findViewById(R.id.reservation).performClick();
        // pay returns null until the pay fragment is attached and has a dialog, so this waits for
        // the sheet.
        Backend.await("the pay sheet", () -> pay(choose) != null);
        Screens.idle();
        android.app.Dialog pay = pay(choose);
        // The sheet's title is the chosen slot's time range, which ties the payment to that slot.
        assertEquals("09:00-10:00", ((TextView) pay.findViewById(R.id.title)).getText().toString());
        Screens.assertShown(pay.findViewById(R.id.title));
        Screens.assertShown(pay.findViewById(R.id.pay_btn));
        // The count is taken before the tap, so the wait below detects one new request whatever
        // came before.
        int asked = server.count("/gwy/v3/pay/alipay/mobile");
        pay.findViewById(R.id.pay_btn).performClick();
        Backend.await("the payment request", () -> server.count("/gwy/v3/pay/alipay/mobile") > asked);
        // The test ends only once the cancel toast appears, after the payment request has returned
        // without paying.
        Screens.stepUntil(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** A slot tapped again is let go: the reservation no longer takes it. */
    @Test
    public void aSlotTappedAgainIsNoLongerReserved() {
        Activity choose = Screens.open("/one2one/choose_time?subject=%7B%22id%22%3A3%7D");
        android.view.ViewGroup table = choose.findViewById(R.id.choose_time_container);
        Backend.await("the time table", () -> table.getChildCount() > 0);
        Screens.idle();
        androidx.recyclerview.widget.RecyclerView slots = (androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(1);
        // The first tap selects the slot and enables reservation. A second tap on the same slot
        // releases it, leaving nothing chosen, so the button disables.
        slots.getChildAt(0).performClick();
        assertTrue(choose.findViewById(R.id.reservation).isEnabled());
        slots.getChildAt(0).performClick();
        assertFalse(choose.findViewById(R.id.reservation).isEnabled());
    }

    private static android.app.Dialog pay(androidx.fragment.app.FragmentActivity activity) {
        // Scans the attached fragments for the pay fragment and returns its dialog. Null means it
        // is not attached yet, and the waiting test depends on that.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.vallenix.android.one_to_one.pay.PayFragment) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    @Test
    public void screensThatNeedTheirDataCloseWhenItFails() {
        // Opened with no parameters, the question content screen cannot load its data, so it must
        // finish with a toast.
        assertClosesWithToast("/one2one/question/content");
    }

    @Test
    public void evaluateLocksAnEarlierCommentAndClosesWhenItCannotLoadIt() {
        Activity fresh = Screens.open("/one2one/evaluate?reservationId=3");
        Screens.assertShown(fresh.findViewById(R.id.score_input));
        Screens.assertShown(fresh.findViewById(R.id.submit_view));
        com.vallenix.android.ui.RatingBar stars = fresh.findViewById(R.id.score_bar);
        View fourth = stars.getChildAt(3);
        // A tap at the right edge of the fourth star, halfway down, selects four stars. The value
        // is then shown with one decimal, as 4.0.
        Screens.tap(stars, fourth.getRight(), fourth.getHeight() / 2f);
        assertEquals("4.0", ((TextView) fresh.findViewById(R.id.score_value)).getText().toString()); // a tap on the fourth star scores
        // With hasCommented=true the screen is read-only: submit is hidden and the score input
        // disabled. It then closes after failing to load the earlier comment.
        Activity commented = Screens.open("/one2one/evaluate?reservationId=3&hasCommented=true");
        assertEquals(View.GONE, commented.findViewById(R.id.submit_view).getVisibility());
        assertFalse(commented.findViewById(R.id.score_input).isEnabled());
        settle(commented, 10);
        assertTrue(commented.isFinishing());
    }

    @Test
    public void lessonListAndDetailShowTheirViews() {
        Activity list = Screens.open("/kaoyan/one2one/lesson/list");
        // Only the existence of the refresh container is asserted, while the title bar must be
        // shown with the given title.
        assertNotNull(list.findViewById(R.id.pull_refresh_container));
        Screens.assertShown(list.findViewById(R.id.title_bar));
        assertEquals("我的课程", ((TextView) list.findViewById(R.id.title_bar_title)).getText().toString());
        Activity detail = Screens.open("/one2one/lesson/detail?reservationId=5");
        // isShown only checks that the view and all its ancestors are visible and attached; it
        // does not check the view's size.
        assertTrue(detail.findViewById(R.id.root_container).isShown());
        assertFalse(detail.isFinishing());
    }

    /** A lesson whose detail could not load keeps its screen when its greyed upload button is tapped. */
    @Test
    public void aLessonWhoseDetailFailedIgnoresItsUploadButton() {
        Activity detail = Screens.open("/one2one/lesson/detail?reservationId=5");
        TextView upload = detail.findViewById(R.id.upload_question);
        // The upload button turns to this grey after the detail load fails, so the wait ends once
        // the failure has been applied.
        Backend.await("the failed load", () -> upload.getCurrentTextColor() == android.graphics.Color.parseColor("#AAB6CF"));
        // The button's click is bound through the debounced listener, so it is tapped via
        // tapBound.
        tapBound(upload);
        assertFalse(detail.isFinishing());
        // No started activity and no finish mean the tap was ignored.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void createQuestionRecordsAudioOnItsOwnScreen() {
        Activity create = Screens.open("/one2one/question/create?reservationId=5");
        // The record button's click is bound, so it is tapped via tapBound. The recorder is
        // started as a separate activity, captured by the shadow.
        tapBound(create.findViewById(R.id.record));
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), next.getComponent().getClassName());
        // The recorder receives the title of the question's first audio.
        assertEquals("音频1", next.getStringExtra("title"));
    }

    @Test
    public void createQuestionIsTitledAndSubmittedFromItsTitleBarAfterAConfirm() {
        Activity create = Screens.open("/one2one/question/create?reservationId=5");
        TextView title = create.findViewById(R.id.title_bar_title);
        TextView submit = create.findViewById(R.id.title_bar_right_text);
        assertEquals("提问", title.getText().toString());
        assertEquals("提交", submit.getText().toString());
        Screens.assertShown(title);
        Screens.assertShown(submit);
        // Submit does not send at once. It shows a dialog, taken here as the latest one, holding a
        // confirm button with the given label.
        submit.performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNotNull(Screens.find(confirm.getWindow().getDecorView(), "确定提交"));
    }


    /** The recorder closed without a recording (the microphone refused): the question stays open. */
    @Test
    public void createQuestionStaysOpenWhenTheRecorderReturnsNothing() {
        Activity create = Screens.open("/one2one/question/create?reservationId=5");
        tapBound(create.findViewById(R.id.record));
        Intent record = shadowOf(create).getNextStartedActivity();
        // A cancelled result with null data is delivered back to the question screen, which must
        // neither finish nor crash.
        shadowOf(create).receiveResult(record, Activity.RESULT_CANCELED, null);
        assertFalse(create.isFinishing());
    }

    @Test
    public void audioRecordAsksForTheMicrophoneThenRecords() {
        Activity asking = Screens.open("/one2one/audio/record?title=音频1");
        // Without the permissions, the screen requests them. After both are granted, a second
        // instance opens straight into the recording state with its title and tip.
        assertNotNull(shadowOf(asking).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity recording = Screens.open("/one2one/audio/record?title=音频1");
        assertEquals("音频1", ((TextView) recording.findViewById(R.id.title)).getText().toString());
        assertEquals("再次点击，完成录音", ((TextView) recording.findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void smallClassScreensNeedTheLecture() {
        // The home and exercise-list screens close when their lecture cannot load. The history
        // screen stays open and fills its container with a child view.
        assertClosesWithToast("/kaoyan/lecture/1/smallclass/home");
        assertClosesWithToast("/kaoyan/lecture/1/smallclass/exercise/list");
        Activity history = Screens.open("/kaoyan/lecture/1/smallclass/exercise/history");
        assertFalse(history.isFinishing());
        assertNotNull(((android.view.ViewGroup) history.findViewById(R.id.smallclass_exercise_history_container)).getChildAt(0));
    }

    @Test
    public void theCourseOpensSmallClassHomeWithItsLecture() {
        // A bare host activity lets the router start the next screen, which is captured by the
        // shadow instead of launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson builds a lecture with only its id set.
        Lecture lecture = new Gson().fromJson("{\"id\":9}", Lecture.class);
        CourseRouter.openSmallClassHome(host, "kaoyan", lecture);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is started as a real activity.
        Activity home = Screens.start(next);
        assertFalse(home.isFinishing());
        // its title bar on top; no class is bought, so the load fails and its tip covers the rest
        View bar = home.findViewById(R.id.smallclass_titlebar);
        assertEquals("笔试系统小班", ((TextView) bar.findViewById(R.id.title_bar_title)).getText().toString());
        Screens.assertShown(bar.findViewById(R.id.title_bar_title));
        int[] barAt = new int[2];
        int[] contentAt = new int[2];
        bar.getLocationInWindow(barAt);
        home.findViewById(android.R.id.content).getLocationInWindow(contentAt);
        // Matching window y positions mean the title bar starts at the top of the content area.
        assertEquals(contentAt[1], barAt[1]);
        // Three seconds lets the failed class load replace the content with the error tip.
        settle(home, 3);
        Screens.assertShown(home.findViewById(R.id.smallclass_home_tip_area));
        assertNotNull(Screens.find(home.findViewById(R.id.smallclass_home_tip_area), "网络错误"));
    }

    /** A finished mini mock in the small class's history opens its report under the course's own prefix. */
    @Test
    public void aMiniMockOpensItsReportUnderTheCoursePrefix() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The report is started from a bare host with the course prefix and two numeric ids. The
        // route URL travels as a string extra on the intent.
        unnamed.ExerciseNavigator.startMiniReport(host, "kaoyan", 1, 42);
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsReportActivity.class.getName(), report.getComponent().getClassName());
        // The URL is also the assertion message, so a wrong prefix shows in the failure.
        assertTrue(report.getStringExtra("com.vallenix.android.router.url"), report.getStringExtra("com.vallenix.android.router.url").startsWith("/kaoyan/report/minimkds"));
    }

    @Test
    public void smallClassExercisesShowTheirTipWhenTheyCannotLoad() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The exercise screen is reached through the navigator, not a route, and is then started
        // from the captured intent.
        unnamed.ExerciseNavigator.startLectureExercise(host, "kaoyan", new Gson().fromJson("{\"id\":1}", Lecture.class));
        Activity exercises = Screens.start(shadowOf(host).getNextStartedActivity());
        settle(exercises, 3);
        Screens.assertShown(exercises.findViewById(R.id.smallclass_titlebar));
        Screens.assertShown(exercises.findViewById(R.id.smallclass_home_tip_area));
        assertNotNull(Screens.find(exercises.findViewById(R.id.smallclass_home_tip_area), "网络错误"));
    }
}
