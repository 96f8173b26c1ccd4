/*
 * Robolectric tests that open app screens by route through Screens, drive them with clicks, and
 * check what they show and which activity a click starts, as recorded by the shadow of the
 * activity or the application. Several tests first set up state through the app's own request
 * classes (enrolment, exercise creation, answer submission) with syncCall, then open the screen so
 * it loads that state. Loads finish asynchronously, so checks follow a pattern: wait on a
 * condition with waitFor, then assert it. Screens that animate by reposting themselves run inside
 * clockRuns, closed by try-with-resources.
 */
package com.vallenix.android.uni.feature;

import static com.vallenix.android.uni.feature.UniFeaturesTest.texts;
import static com.vallenix.android.uni.feature.UniFeaturesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.ke.activity.EpisodeListActivity;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.video.activity.LiveActivity;
import com.vallenix.android.module.video.activity.OfflinePlayActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.interviewTraining.activity.ReplayWeeklyInterviewsFragment;
import com.vallenix.android.uni.feature.interviewTraining.activity.WeeklyInterviewEnrollActivity;
import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.vallenix.android.uni.feature.member.ui.MemberEpisodeItemView;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsInstructionActivity;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsQuestionActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.WeeklyReportActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.CourseSetManager3;
import unnamed.DailyInterviewEnrollRequest;
import unnamed.EpisodeListAdapter;
import unnamed.ExerciseStatusRequest;
import unnamed.InterviewNavigator;
import unnamed.R;
import unnamed.Router;
import unnamed.ScoreWebUrls;
import unnamed.SubmitAnswersRequest2;
import unnamed.TipController;

/** Interview training, member lectures, mini mock exams, weekly reports, offline classes, points, keypoint questions: each screen by its route. */
@RunWith(RobolectricTestRunner.class)
public class UniFeaturesServicesTest {

    /**
     * Set before every test and used where a start goes through the Application instead of an
     * activity, so the started intent is read from shadowOf(app).
     */
    private Application app;

    @Before
    public void signIn() {
        // Read again for each test, because Robolectric builds a new application for every test.
        app = RuntimeEnvironment.getApplication();
        Screens.signIn();
        // No screen of an earlier test is in front (the app's runtime outlives each test's application).
        unnamed.LoginErrorHandler.getInstance().setCurrentActivity(null);
    }

    private static void shows(Activity activity, String text) {
        // The assertion repeats the check after the wait so that a failure message lists every
        // text the screen held.
        waitFor(() -> texts(activity).contains(text));
        assertTrue(text + " in " + texts(activity), texts(activity).contains(text));
    }

    /**
     * Moves the host's clock on, 16 ms every 2 ms, until closed: a pull-to-refresh header scrolls by
     * reposting itself until time has passed, and the host's clock moves only when told.
     */
    private static AutoCloseable clockRuns() {
        // The flag is shared by the test thread, which clears it on close, and the clock thread,
        // which reads it; AtomicBoolean makes the change visible to the loop without a lock.
        java.util.concurrent.atomic.AtomicBoolean on = new java.util.concurrent.atomic.AtomicBoolean(true);
        Thread clock = new Thread(() -> {
            while (on.get()) {
                // Each pass adds 16 ms of shadow time but sleeps only 2 ms of real time, so
                // simulated time runs about eight times faster; a 300 ms scroll, for example, is
                // done after 19 passes, about 38 ms of real time.
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without an error; the loop has no other way out
                    // than the flag.
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if a test leaves the clock running.
        clock.setDaemon(true);
        clock.start();
        // Closing only clears the flag and does not join the thread, so one more 16 ms step may
        // still land after close returns.
        return () -> on.set(false);
    }

    /** The list's row at that position, bound as the list binds it (the placeholder layouts leave it off screen here). */
    private static View row(RecyclerView list, int position) {
        // Items arrive after the screen opens; position 0 therefore waits for at least one item,
        // and position n waits for n + 1 items.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        // Creates and binds a holder through the adapter directly, with no layout by the
        // RecyclerView, so the returned row is not one of the list's children.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    /** Every text of a view, shown or not. */
    private static List<String> allTexts(View root) {
        // The walk is breadth-first over a queue that starts with the root, so a parent's texts
        // come before those of its children.
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>(java.util.Collections.singletonList(root));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            // Subclasses of TextView, such as buttons, count too, and visibility is never checked,
            // which is why hidden texts appear.
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            // The instanceof test in the loop condition ends the loop at once for a view that is
            // not a group, so the casts inside can't fail.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    @Test
    public void theTrainingCampOpensItsEnrollScreen() throws Exception {
        // An enrolment in the week's daily interview, through the app's request.
        assertTrue(new DailyInterviewEnrollRequest("kaoyan", 41).syncCall(null));
        // The camp opens after the enrolment request has returned true, so its data already
        // includes that enrolment.
        Activity camp = Screens.open("/kaoyan/interview/training/home");
        for (int id : new int[]{R.id.enroll_home_bar, R.id.enrolled_number, R.id.interview_label_tabs, R.id.interview_list_container}) {
            Screens.assertShown(camp.findViewById(id));
        }
        // The served week's enroll bar opens its enrolment: one of the user's two is used.
        camp.findViewById(R.id.enroll_home_bar).performClick();
        // The click only records the intent on the activity's shadow; the enrol screen exists only
        // once Screens.start builds it from that intent.
        Intent enroll = shadowOf(camp).getNextStartedActivity();
        assertEquals(WeeklyInterviewEnrollActivity.class.getName(), enroll.getComponent().getClassName());
        Activity enrolment = Screens.start(enroll);
        shows(enrolment, "可报名1次");
        // The counts, the week's dates side by side and the slot grid.
        ViewGroup slots = enrolment.findViewById(R.id.live_info_container);
        // The slot grid fills in after the screen loads, so the wait comes before any position is
        // read.
        waitFor(() -> slots.getChildCount() > 0);
        Screens.idle();
        Screens.assertShown(enrolment.findViewById(R.id.available_enroll_count));
        View monday = enrolment.findViewById(R.id.monday_date);
        View sunday = enrolment.findViewById(R.id.sunday_date);
        Screens.assertShown(monday);
        Screens.assertShown(sunday);
        // Equal tops mean the two dates share a row; both tops are 0 before layout, so this check
        // relies on the preceding waits having let layout happen.
        assertEquals(monday.getTop(), sunday.getTop());
        // The first cell of the first slot row must be visible, not just the container.
        Screens.assertShown(((ViewGroup) slots.getChildAt(0)).getChildAt(0));
    }

    /** The episode list's adapter once its sections are built (its footer comes with them). */
    private static EpisodeListAdapter episodes(Activity screen) {
        // The ListView's adapter is a HeaderViewListAdapter because the list carries extra views,
        // and the episode adapter sits inside it; a screen that isn't an EpisodeListActivity, or
        // an unwrapped list, makes a cast throw ClassCastException.
        EpisodeListAdapter adapter = (EpisodeListAdapter) ((android.widget.HeaderViewListAdapter)
                ((EpisodeListActivity) screen).listView.getAdapter()).getWrappedAdapter();
        // The footer count read here is the episode adapter's own, and it becomes positive only
        // once the sections are built.
        waitFor(() -> adapter.getFooterCount() > 0);
        return adapter;
    }

    /** The first of the adapter's headers that passes the test, or null. */
    private static View header(EpisodeListAdapter adapter, java.util.function.Predicate<View> test) {
        // Only positions below getHeaderCount() are tried, so episode rows after the headers never
        // match.
        for (int i = 0; i < adapter.getHeaderCount(); i++) {
            // getView gets no convertView and no parent, so every call builds a fresh view.
            if (test.test(adapter.getView(i, null, null))) {
                // The returned view is a second instance built for the same position, not the one
                // that passed the test.
                return adapter.getView(i, null, null);
            }
        }
        return null;
    }

    @Test
    public void anEnrolledDailyInterviewListsItsLiveEpisodeWhichOpensTheLiveRoom() throws Exception {
        assertTrue(new DailyInterviewEnrollRequest("kaoyan", 41).syncCall(null));
        Activity camp = Screens.open("/kaoyan/interview/training/home");
        // The navigator starts from the camp activity, which is why the intent is then read from
        // the camp's shadow.
        InterviewNavigator.openLiveList(camp, "kaoyan", 41);
        Activity lives = Screens.start(shadowOf(camp).getNextStartedActivity());
        EpisodeListAdapter sections = episodes(lives);
        // The sections are the list's headers: the lecture code's bar and the live section (with its live list).
        waitFor(() -> header(sections, v -> allTexts(v).contains("41-0417")) != null);
        // The predicate also requires the live list's adapter, since a header can already contain
        // the list before it is filled; if no header matches, header returns null and the chained
        // findViewById throws NullPointerException.
        android.widget.ListView live = header(sections, v -> v.findViewById(R.id.episode_curr_live_list) != null
                && v.<android.widget.ListView>findViewById(R.id.episode_curr_live_list).getAdapter() != null)
                .findViewById(R.id.episode_curr_live_list);
        // The first live row is built through the inner list's adapter with the list as its
        // parent, and its texts are read whether shown or not.
        assertTrue(allTexts(live.getAdapter().getView(0, null, live)).contains("第二讲 直播答疑"));
        // A null view and id 0 still reach the list's item click listener with position 0.
        live.performItemClick(null, 0, 0);
        assertEquals(LiveActivity.class.getName(), shadowOf(lives).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWeeksReplayListShowsItsEpisodeWhichOpensThePlayer() {
        Activity camp = Screens.open("/kaoyan/interview/training/home");
        // The camp's replay tab lists the past week; its row opens the week's replays.
        android.widget.ListView weeks = ((androidx.fragment.app.FragmentActivity) camp).getSupportFragmentManager().getFragments()
                .stream().filter(ReplayWeeklyInterviewsFragment.class::isInstance).map(f -> ((ReplayWeeklyInterviewsFragment) f).listView)
                .findFirst().get();
        // getCount includes the footer views, so a count above the footer count means at least one
        // row beyond the footers.
        waitFor(() -> weeks.getCount() > weeks.getFooterViewsCount());
        weeks.performItemClick(null, 0, 0);
        Activity replays = Screens.start(shadowOf(camp).getNextStartedActivity());
        shows(replays, "结构化面试上周回放");
        EpisodeListAdapter list = episodes(replays);
        // The adapter's positions start with its headers, so the first episode is at index
        // getHeaderCount(); with two headers, for example, it is item 2.
        assertEquals("第三讲 唯物辩证法", list.getItem(list.getHeaderCount()).getTitle());
        ((EpisodeListActivity) replays).listView.performItemClick(null, list.getHeaderCount(), 0);
        // Clicking the ListView at that same index assumes the ListView itself puts no extra
        // header views ahead of the adapter's.
        assertEquals(OfflinePlayActivity.class.getName(), shadowOf(replays).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberLecturesListTheCoursesSetsAndALecturesEpisodes() {
        Activity lecture = Screens.open("/kaoyan/member/lecture/1");
        RecyclerView sets = lecture.findViewById(R.id.recycler_view);
        // The header, the set's label and its lecture card, each at its own height on the screen.
        waitFor(() -> sets.getChildCount() > 2);
        Screens.idle();
        // Children are read by index in layout order: 0 is the header, 1 the set's label and 2 its
        // card.
        assertTrue(allTexts(sets.getChildAt(1)).contains("会员专享直播课"));
        assertTrue(allTexts(sets.getChildAt(2)).contains("政治核心考点精讲"));
        for (int i = 0; i < 3; i++) {
            Screens.assertShown(sets.getChildAt(i));
        }
        // The title query parameter is URL-encoded, and the screen shows the decoded form checked
        // below.
        Activity episodes = Screens.open("/kaoyan/member/lecture/2/episode/list?title=Lesson%20set");
        shows(episodes, "Lesson set");
        shows(episodes, "课程列表（1堂）");
        shows(episodes, "唯物辩证法专题");
        // The title bar above the list.
        View bar = episodes.findViewById(R.id.title_bar);
        Screens.assertShown(bar);
        Screens.assertShown(episodes.findViewById(R.id.list_view));
        // getLocationInWindow fills x at index 0 and y at index 1; only the y values are compared.
        int[] barAt = new int[2];
        int[] listAt = new int[2];
        bar.getLocationInWindow(barAt);
        episodes.findViewById(R.id.list_view).getLocationInWindow(listAt);
        // The bar's bottom edge at or above the list's top means the two don't overlap.
        assertTrue(barAt[1] + bar.getHeight() <= listAt[1]);
    }

    @Test
    public void aMemberEpisodeRowReboundForAnEpisodeOnAirShowsNoWatchProgress() {
        Activity episodes = Screens.open("/kaoyan/member/lecture/2/episode/list?title=Lesson%20set");
        MemberEpisodeItemView row = new MemberEpisodeItemView(episodes);
        // Both binds use the same JSON with the same watch percent; only playStatus, filled in by
        // String.format, differs.
        String episode = "{\"validMemberInfos\":[],\"episodeDetail\":{\"title\":\"a\",\"playStatus\":%d,\"episodeWatch\":{\"watchedPercent\":1}}}";
        // The row is bound twice on purpose: the assertion reads the state after the second bind,
        // so a view left visible by the first bind makes it fail.
        row.bindEpisode(new Gson().fromJson(String.format(episode, 3), MemberEpisode.class), "kaoyan", null);
        row.bindEpisode(new Gson().fromJson(String.format(episode, 1), MemberEpisode.class), "kaoyan", null);
        assertEquals(View.GONE, row.findViewById(R.id.member_episode_item_view_view_binding_0d43).getVisibility());
    }

    @Test
    public void memberEpisodesWithoutALectureAreRefused() {
        // isFinishing is true right after opening, so the screen turns the route down while it is
        // being created.
        assertTrue(Screens.open("/kaoyan/member/lecture/0/episode/list").isFinishing());
    }

    @Test
    public void theRunningMiniMockExamOpensItsGuideAndThenTheUsersExercise() throws Exception {
        Activity info = Screens.open("/kaoyan/miniJam/latest");
        // The route's screen finishes itself after starting the next one, so its started intent is
        // read only once it is finishing.
        waitFor(info::isFinishing);
        assertEquals(MiniMkdsInstructionActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Past the guide: the exercise of the exam's sheet, made through the app's request.
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genCommonForm(901, 24)).syncCall(null);
        // With the guide marked as shown, the second open skips the instruction screen and goes to
        // the question screen.
        TipController.getInstance().markMiniMkdsGuideShown();
        Activity again = Screens.open("/kaoyan/miniJam/latest");
        waitFor(again::isFinishing);
        Intent question = shadowOf(again).getNextStartedActivity();
        assertEquals(MiniMkdsQuestionActivity.class.getName(), question.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check unless the exercise id
        // itself is 0.
        assertEquals(exercise.getId(), question.getIntExtra("exerciseId", 0));
        // The sheet runs its time (the seed's 20 minutes) instead of handing in at once.
        Activity sheet = Screens.start(question);
        TextView time = sheet.findViewById(R.id.bar_time_text);
        waitFor(() -> time.getText().length() > 0);
        Screens.idle();
        // The sheet is still open after idling, so it didn't hand in at once on an expired time.
        assertFalse(sheet.isFinishing());
        // The time text is parsed as plain seconds; 20 minutes is 1200, and the lower bound of
        // 1100 allows up to 100 seconds to pass, while any text with a separator makes parseInt
        // throw.
        int left = Integer.parseInt(time.getText().toString());
        assertTrue(String.valueOf(left), left > 1100 && left <= 1200);
    }

    @Test
    public void myPointsLoadsThePointsPageOfTheCourseSet() {
        Activity points = Screens.open("/my/points");
        Screens.assertShown(points.findViewById(R.id.title_bar_title));
        WebView web = points.findViewById(R.id.fb_web_view);
        // The page fills the screen under its title bar (Robolectric's WebView measures 0x0 itself).
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().height);
        // The expected URL is built from the same API prefix and the current course set id that
        // the screen uses, so the check follows the configuration.
        assertEquals(ScoreWebUrls.buildScoreUrl(FbAppConfig.getInstance().getApiPrefix(),
                CourseSetManager3.getInstance().getCurrentId()), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theShuttleBusInfoOfAnUnboughtLectureShowsItsLoadErrorTip() {
        // Lecture 1's shuttle details are the buyer's: refused, as no lecture is bought.
        Activity info = Screens.open("/kaoyan/lecture/1/xianxia/car/info");
        View error = info.findViewById(R.id.register_car_driver_tip_load_error);
        // The error view is found before the wait, and the wait ends only when the info block is
        // hidden, meaning the load has answered.
        waitFor(() -> info.findViewById(R.id.register_car_info).getVisibility() == View.GONE);
        Screens.assertShown(error);
        assertEquals(View.GONE, info.findViewById(R.id.register_car_info).getVisibility());
    }

    @Test
    public void theOfflineServiceNeedsItsLectureHidesTheRefusedSignInAndOpensTheLeaveAdvice() {
        // Without a lecture parameter the screen finishes as soon as it is opened.
        assertTrue(Screens.open("/kaoyan/lecture/1/xianxia").isFinishing());

        // The route is opened through the Router with the Application as context and the lecture
        // object as a parameter, so the start is recorded on the application's shadow.
        Router.getInstance().open(app, new ApiRequest.Builder().setUrl("/kaoyan/lecture/1/xianxia")
                .addParam("lecture", new com.google.gson.Gson().fromJson("{\"id\":1,\"title\":\"考研政治全程班\"}",
                        com.vallenix.android.business.ke.data.Lecture.class)).build());
        // The service screen is built from the intent the application's shadow recorded.
        Activity service = Screens.start(shadowOf(app).getNextStartedActivity());
        // The user's sign-in (time, place, code) is the buyer's: refused, so its views go once the load answers.
        View arrangement = service.findViewById(R.id.register_info_arrangement_container);
        waitFor(() -> arrangement.getVisibility() == View.GONE);
        assertEquals(View.GONE, arrangement.getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.register_info_qrcode_container).getVisibility());
        Screens.assertShown(service.findViewById(R.id.service_item_detail));
        // Screens.find looks for the text within the scan item only, so the text must belong to
        // that entry.
        Screens.assertShown(Screens.find(service.findViewById(R.id.service_item_scan), "留言建议"));
        service.findViewById(R.id.service_item_scan).performClick();
        // The class is compared by its name as a string, without importing the activity.
        assertEquals("com.vallenix.android.uni.activity.addon.WebBrowseActivity",
                shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aKeypointsQuestionListShowsItsQuestionsAndOpensOneAsAnExercise() throws Exception {
        // The clock runs for the whole test, because the list's pull-to-refresh header scrolls
        // only while shadow time moves.
        try (AutoCloseable clock = clockRuns()) {
            Activity list = Screens.open("/kaoyan/keypoint/10/question/list?title=Algebra");
            shows(list, "Algebra");
            shows(list, "唯物辩证法的总特征是");
            // Takes the list's first laid-out child, which exists once the question text is shown.
            View row = ((RecyclerView) list.findViewById(R.id.list_view)).getChildAt(0);
            Screens.assertShown(row.findViewById(R.id.title));
            Screens.assertShown(row.findViewById(R.id.tv_finish_count));
            row.performClick();
            // The row starts the question through the application context, so the intent comes
            // from the application's shadow.
            Activity question = Screens.start(shadowOf(app).getNextStartedActivity());
            assertEquals(com.vallenix.android.uni.activity.question.QuestionActivity.class, question.getClass());
            shows(question, "1/1");
            list.findViewById(R.id.back).performClick();
            // The back button finishes the list even with the question screen open above it.
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void aHandedInMiniMockExamIsReported() throws Exception {
        // The exam's exercise, its first question answered right (A), handed in through the app's requests.
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genCommonForm(901, 24)).syncCall(null);
        // The answer is for the sheet's first question; the other two arguments are passed as the
        // request expects.
        UserAnswer answer = new UserAnswer(1, exercise.getSheet().getQuestionIds()[0], 0);
        answer.setAnswer(new ChoiceAnswer("0"));
        new SubmitAnswersRequest2(1, exercise.getId(), new UserAnswer[]{answer}, null).syncCall(null);
        // The status request follows the submission, so the exercise is handed in before the route
        // is opened again.
        new ExerciseStatusRequest(1, exercise.getId(), null).syncCall(null);
        // With a handed-in exercise, the route now opens the report instead of the question
        // screen.
        Activity again = Screens.open("/kaoyan/miniJam/latest");
        waitFor(again::isFinishing);
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsReportActivity.class.getName(), opened.getComponent().getClassName());
        Activity report = Screens.start(opened);
        waitFor(() -> texts(report).contains("已完成【考研政治每日小模考】"));
        Screens.idle();
        assertTrue(!report.isFinishing());
        Screens.assertShown(report.findViewById(R.id.container));
        // The header's figures, worked out from every hand-in of the exam (this user's alone here).
        TextView joined = report.findViewById(R.id.join_status_view);
        // Only the start is compared, because a cutoff time follows it in the text.
        assertTrue(joined.getText().toString(), joined.getText().toString().startsWith("共1人参加模考（截止至"));
        // The spaces around the rank are part of the text and must match exactly.
        assertEquals("你是第  1  位完成考试的", ((TextView) report.findViewById(R.id.finish_status_view)).getText().toString());
        assertTrue(allTexts(report.findViewById(R.id.detail_panel)).containsAll(java.util.Arrays.asList("最高答对题数", "1题")));
    }

    @Test
    public void theWeeksAnswersAreListedAsAWeeklyReportThatOpens() throws Exception {
        // One question (keypoint 11's), answered right (A) and submitted through the app's requests.
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11)).syncCall(null);
        UserAnswer answer = new UserAnswer(1, exercise.getSheet().getQuestionIds()[0], 0);
        answer.setAnswer(new ChoiceAnswer("0"));
        new SubmitAnswersRequest2(1, exercise.getId(), new UserAnswer[]{answer}, null).syncCall(null);
        new ExerciseStatusRequest(1, exercise.getId(), null).syncCall(null);
        // The clock runs while the list screen and the report are open, as both have views that
        // advance only with shadow time.
        try (AutoCloseable clock = clockRuns()) {
            Activity reports = Screens.open("/xingce/member/weekly-reports");
            TextView title = reports.findViewById(R.id.title_bar_title);
            assertEquals("学习周报", title.getText().toString());
            Screens.assertShown(title);
            RecyclerView list = reports.findViewById(R.id.list_view);
            // The row is bound directly through the adapter; the layouts here leave it off screen.
            View row = row(list, 0);
            // One question answered right out of one gives 1 / 1, which shows as a correct rate of
            // 100.
            assertTrue(allTexts(row).contains("100"));
            row.performClick();
            Activity report = Screens.start(shadowOf(reports).getNextStartedActivity());
            assertEquals(WeeklyReportActivity.class, report.getClass());
            assertEquals("100", ((TextView) report.findViewById(R.id.correct_rate_text_view)).getText().toString());
            // The correct-rate page (the fourth) charts the week's keypoints: its figure is set only when they come.
            ((androidx.viewpager.widget.ViewPager) report.findViewById(R.id.view_pager)).setCurrentItem(3, false);
            Screens.idle();
            TextView rate = report.findViewById(R.id.title_rate);
            assertEquals("100", rate.getText().toString());
            Screens.assertShown(rate);
        }
    }

    @Test
    public void aQuestMatchsQuestionShowsItsTimeTipAndScoreMarkAndItsStemAboveTheOptions() throws Exception {
        // The finally block disconnects the socket manager whether the assertions pass or not.
        try {
            Activity match = Screens.open("/kaoyan/quest/51/pk/match?pkType=4");
            TextView rival = match.findViewById(R.id.rival_name);
            // Each await is labelled with what it waits for, and the countdown has to end before
            // the question screen's intent exists.
            Backend.await("the robot as the rival", () -> "刷题小达人".equals(rival.getText().toString()));
            Backend.await("the countdown's end", match::isFinishing);
            Activity question = Screens.start(shadowOf(match).getNextStartedActivity());
            assertEquals(com.vallenix.android.uni.feature.pk.question.QuestQuestionActivity.class, question.getClass());
            // The options container is null-checked because it may not exist before the question
            // loads.
            Backend.await("the question's options", () -> {
                ViewGroup options = question.findViewById(R.id.option_container);
                return options != null && options.getChildCount() > 0;
            });
            Screens.idle();
            View stem = question.findViewById(R.id.question_panel);
            View options = question.findViewById(R.id.option_container);
            for (View shown : new View[]{question.findViewById(R.id.svga_tip_view), question.findViewById(R.id.score), stem, options}) {
                Screens.assertShown(shown);
            }
            // The stem's bottom edge at or above the options' top means the stem is drawn above
            // them without overlap.
            assertTrue(stem.getBottom() <= options.getTop());
        } finally {
            unnamed.PkSocketManager.getInstance().disconnect();
        }
    }

    @Test
    public void theQuestHomesTriesAndTodoDialogsShowTheirTexts() {
        Activity home = Screens.open("/kaoyan/quest/home/1");
        TextView left = home.findViewById(R.id.quest_left);
        // The count text is empty until the home has loaded, so the tap waits for it.
        waitFor(() -> left.getText().length() > 0);
        left.performClick();
        Screens.idle();
        // getLatestDialog returns the dialog shown most recently, here the one opened by the tap.
        android.app.Dialog tries = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView count = tries.findViewById(R.id.vitality);
        assertTrue(count.getText().length() > 0);
        Screens.assertShown(count);
        Screens.assertShown(tries.findViewById(R.id.bottom));
        // A tap on it closes it.
        ((View) count.getParent()).performClick();
        assertFalse(tries.isShowing());
        home.findViewById(R.id.faq).performClick();
        Screens.idle();
        // The FAQ tap's dialog replaces the earlier one as the latest dialog.
        android.app.Dialog todo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.assertShown(todo.findViewById(R.id.content_container));
        Screens.assertShown(todo.findViewById(R.id.ok));
        todo.findViewById(R.id.ok).performClick();
        assertFalse(todo.isShowing());
    }

    @Test
    public void aQuestPkQuestionNeedsItsPkAndClosesWhenItsExerciseCanNotLoad() {
        // A pkId without sheetId and exerciseId makes the screen finish as soon as it opens.
        assertTrue(Screens.open("/kaoyan/quest/pk/question?pkId=1").isFinishing());

        // With all three ids the question screen does open, and finishes only later, once its
        // exercise fails to load.
        Activity pk = Screens.open("/kaoyan/quest/pk/question?pkId=1&sheetId=2&exerciseId=3");
        assertEquals(com.vallenix.android.uni.feature.pk.question.QuestQuestionActivity.class, pk.getClass());
        waitFor(pk::isFinishing);
        assertTrue(pk.isFinishing());
    }
}
