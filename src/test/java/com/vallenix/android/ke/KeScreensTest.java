/*
 * Runs the course screens under Robolectric, each against the backend that the Backend and Screens
 * helpers reach, after signing in before every test. A screen is opened in one of three ways:
 * through a CourseRouter launcher captured by sentBy, through a route path with Screens.open, or
 * through an explicit class-name intent. Some tests first write data with request classes'
 * syncCall, such as a favourite or comments, and then check that a later screen shows it. settle()
 * pumps the main looper between short sleeps so callbacks from worker threads land. shows,
 * assertShowsText and lists search the view tree or every adapter row for a text.
 */
package com.vallenix.android.ke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.gson.Gson;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import unnamed.CourseRouter;
import unnamed.R;

/** The courses part: each screen opened the way the app opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KeScreensTest {

    /**
     * Signing in again before each test gives every test a signed-in user; the paging test also
     * calls it inside its loop to switch users.
     */
    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The intent that one of the app's own launchers sends from a screen. */
    public static Intent sentBy(Consumer<Activity> launcher) {
        // A new bare host per call means the intent read back is the one this launcher started.
        // assertNotNull stops the test with "nothing started" if the launcher only toasted or
        // returned.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Lets the requests that fail on their worker threads report back to the main thread. */
    static void settle() {
        // Thirty rounds of 40 ms allow roughly 1.2 s of wall time, and each round runs whatever
        // the worker threads have posted to the main looper so far.
        for (int i = 0; i < 30; i++) {
            sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An interrupt is turned into an AssertionError, so a test cannot silently carry on before its
     * wait is over.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Assumes the id names a TextView on the screen; a different view type fails with
     * ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown view of the screen holds the text. */
    static boolean shows(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects TextViews whose text contains the
        // given text, ignoring case, so a longer label also matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // isShown is true only when the view and every ancestor are visible and attached, so a
            // match inside a hidden container does not count.
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Fails unless a view of the screen that holds the text is shown with a size of its own. */
    static void assertShowsText(Activity activity, String text) {
        // Unlike shows, only the first match is checked. A hidden copy found before a shown one
        // fails the assert.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        Screens.assertShown(found.get(0));
    }

    /**
     * Each id in turn must name a view that Screens.assertShown accepts; with no ids nothing is
     * checked.
     */
    static void assertShown(Activity activity, int... ids) {
        for (int id : ids) {
            Screens.assertShown(activity.findViewById(id));
        }
    }

    /** Whether an item of a list (a ListView or a RecyclerView), bound in a view of its own, holds the text. */
    public static boolean lists(View list, String text) {
        // Rows are built straight from the adapter rather than from the list's laid-out children,
        // so rows scrolled out of view are searched too. An AdapterView gets a new view for each
        // position with a null convertView. Any other view is cast to RecyclerView, and each
        // position gets its own created and bound holder, which runs the adapter's bind code for
        // every row. A null adapter yields false.
        java.util.ArrayList<View> items = new java.util.ArrayList<>();
        if (list instanceof android.widget.AdapterView) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                items.add(adapter.getView(i, null, (android.view.ViewGroup) list));
            }
        } else {
            androidx.recyclerview.widget.RecyclerView.Adapter adapter = ((androidx.recyclerview.widget.RecyclerView) list).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                        adapter.createViewHolder((android.view.ViewGroup) list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                items.add(holder.itemView);
            }
        }
        for (View item : items) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Episode 3 with teacher 7 and an episodeStat for the same episode: the fields the comment
     * editor and lists need. Each call parses a new object.
     */
    static Episode episode() {
        return new Gson().fromJson("{\"id\":3,\"title\":\"第一讲\",\"teacher\":{\"id\":7,\"name\":\"王老师\",\"desc\":\"简介\"},"
                + "\"episodeStat\":{\"episodeId\":3}}", Episode.class);
    }

    @Test
    public void calendarShowsTheWeekFromItsLauncher() {
        // Checks the activity class by name and that it stays open before settle(), then checks
        // the calendar views once loading has finished.
        Activity calendar = Screens.start(sentBy(host -> CourseRouter.openCalendar(host, "kaoyan")));
        assertEquals("com.vallenix.android.ke.activity.CalendarActivity", calendar.getClass().getName());
        assertFalse(calendar.isFinishing());
        settle();
        // The week's days and, with no lecture bought, the day's empty timetable.
        assertShown(calendar, R.id.calendar_day_item_text, R.id.calendar_no_episode_view);
    }

    @Test
    public void downloadListsOpenOnTheUsersLectureCourses() {
        // The route path doubles as the assert message, so a failure names which download list
        // closed.
        for (String path : new String[]{"/download/lecture", "/download/material"}) {
            Activity list = Screens.open(path);
            settle();
            assertFalse(path, list.isFinishing());
            assertShown(list, R.id.tab_layout, R.id.view_pager);
        }
    }

    @Test
    public void episodeCommentEditorCountsTheCommentAgainstItsLimit() {
        Activity editor = Screens.start(sentBy(host -> CourseRouter.openCommentEdit(host, "kaoyan", episode(), "offline", 0)));
        assertFalse(editor.isFinishing());
        ((TextView) editor.findViewById(R.id.comment_input)).setText("讲得好");
        // Three characters typed give the counter 3 over the limit of 140, so the counter counts
        // characters, not bytes.
        assertEquals("3/140", text(editor, R.id.comment_number));
        assertShown(editor, R.id.episode_title, R.id.score_bar, R.id.comment_input, R.id.comment_number);
    }

    @Test
    public void aSentEpisodeCommentShowsInTheEpisodesComments() {
        Activity editor = Screens.start(sentBy(host -> CourseRouter.openCommentEdit(host, "kaoyan", episode(), "offline", 0)));
        ((TextView) editor.findViewById(R.id.comment_input)).setText("例题讲透了");
        assertEquals("课程评价", text(editor, R.id.title_bar_title));
        assertEquals("提交", text(editor, R.id.title_bar_right_text));
        assertShown(editor, R.id.title_bar_title, R.id.title_bar_right_text);
        // The right-hand title bar text is the submit control, so it is taken as a plain View to
        // check enabling and to tap.
        View send = editor.findViewById(R.id.title_bar_right_text);
        assertFalse(send.isEnabled()); // 提交 waits for a score
        com.vallenix.android.ui.RatingBar stars = editor.findViewById(R.id.score_bar);
        View fourth = stars.getChildAt(3);
        // Child 3 is the fourth star, counting from 0. Tapping at its right edge, halfway down, is
        // expected to give a score of exactly 4.
        Screens.tap(stars, fourth.getRight(), fourth.getHeight() / 2f); // a finger on the fourth star
        assertEquals(4f, stars.getScore(), 0f);
        assertTrue(send.isEnabled());
        Screens.tap(send, send.getWidth() / 2f, send.getHeight() / 2f);
        // The editor finishing is the signal that the post came back; the comment list is opened
        // only after that.
        com.vallenix.android.kyzz.Backend.await("the comment's post", editor::isFinishing);

        // The episodeStat carried by episode() ties this list to episode 3, the one just commented
        // on.
        Activity comments = Screens.start(sentBy(host -> CourseRouter.openEpisodeComments(host, "kaoyan", episode(), true)));
        settle();
        assertShowsText(comments, "例题讲透了");
        assertTrue(lists(comments.findViewById(R.id.comment_list), "例题讲透了"));
        assertTrue(lists(comments.findViewById(R.id.comment_list), "讲得很清楚")); // the seed's comment
        assertFalse(comments.findViewById(R.id.comment_input).isShown()); // one comment a user
    }

    @Test
    public void episodeCommentListRefusesACallWithoutEpisode() {

        // The route names episode 3, but no Episode object comes with it, so the list must close
        // and show the illegal_call toast.
        Activity bare = Screens.open("/kaoyan/episode/comment/list/3");
        assertTrue(bare.isFinishing());
        assertEquals(bare.getString(R.string.illegal_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodeCommentEditorRefusesAnEpisodeWithoutId() {
        // Without "id" the parsed Episode keeps its default id, and the editor must refuse it the
        // same way.
        Episode bare = new Gson().fromJson("{\"title\":\"第一讲\"}", Episode.class);
        Activity editor = Screens.start(sentBy(host -> CourseRouter.openCommentEdit(host, "kaoyan", bare, "offline", 0)));
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.illegal_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodeSetsListTheSetsTheLectureHas() {
        java.util.ArrayList<com.vallenix.android.ke.data.EpisodeSet> sets = new java.util.ArrayList<>();
        for (String name : new String[]{"基础班", "强化班"}) {
            // Ids come from the list size before each add, giving 基础班 id 1 and 强化班 id 2.
            sets.add(new Gson().fromJson("{\"id\":" + (sets.size() + 1) + ",\"name\":\"" + name + "\"}",
                    com.vallenix.android.ke.data.EpisodeSet.class));
        }
        Activity list = Screens.start(sentBy(host -> CourseRouter.openEpisodeSets(host, "kaoyan", 1, sets)));
        assertFalse(list.isFinishing());
        assertShowsText(list, "强化班");
    }

    @Test
    public void anEpisodeSetsEpisodesAnswerAsTheLecturesOtherBoughtOnlyPaths() throws Exception {
        // Nobody has bought the lecture: refused (403) as its episodes are; an unknown lecture is not found.
        for (long[] lectureAndStatus : new long[][]{{1, 403}, {99, 404}}) {
            try {
                // Each case calls lecture 1 or 99 for set 1, episode 3, paging arguments 0 and 10,
                // synchronously. If the call answers, the AssertionError is not caught by the
                // HttpStatusException handler, so the test fails.
                new unnamed.EpisodeListRequest("kaoyan", lectureAndStatus[0], 1, 3, 0, 10).syncCall(null);
                throw new AssertionError("answered");
            } catch (com.vallenix.android.network.exception.HttpStatusException e) {
                // The expected status is a long and the status code is widened to match it, so 403
                // and 404 compare as numbers.
                assertEquals(lectureAndStatus[1], e.getStatusCode());
            }
        }
    }

    @Test
    public void favouritesSortIntoTheirSections() throws Exception {
        // Episode 3 is over: a replay, listed once (not also as on air or to come).
        new unnamed.FavoriteLectureEpisodeAddRequest("kaoyan", 1, 3, -1).syncCall(null);
        // The favourite for lecture 1, episode 3 was added synchronously above, so the screen's
        // first load already sees it.
        Activity favorites = Screens.start(sentBy(host -> CourseRouter.openFavorites(host, "kaoyan")));
        settle();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        favorites.getWindow().getDecorView().findViewsWithText(found, "第一讲 马原导论", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view anywhere in the window may hold the title. A second section listing the
        // same episode would make the count 2.
        assertEquals(1, found.size());
        Screens.assertShown(found.get(0));
    }

    /** The favourites' edit list, laid out: each of its rows (its spacers too) is a view of its own. */
    @Test
    public void favouritesEditListShowsEachRowOnce() throws Exception {
        new unnamed.FavoriteLectureEpisodeAddRequest("kaoyan", 1, 3, -1).syncCall(null);
        Activity favorites = Screens.start(sentBy(host -> CourseRouter.openFavorites(host, "kaoyan")));
        settle();
        // The edit label is looked up through the string resource, so the click reaches whichever
        // view shows that text.
        Screens.find(favorites.getWindow().getDecorView(), favorites.getString(R.string.edit)).performClick();
        Screens.idle();
        android.view.ViewGroup list = favorites.findViewById(R.id.list_load_more);
        Backend.await("the favourites to edit", () -> lists(list, "第一讲 马原导论"));
        Screens.idle();
        // HashSet.add returns false for a child instance already present, which catches the same
        // row view being attached twice.
        java.util.Set<View> rows = new java.util.HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue("a row shown twice", rows.add(list.getChildAt(i)));
        }
    }

    /** An episode that comes without its stat (nothing scored or said of it yet). */
    @Test
    public void anEpisodeWithoutItsStatListsWithTheNoCommentTip() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is enough as context, because the adapter is driven directly without any
        // screen.
        unnamed.EpisodeListAdapter adapter = new unnamed.EpisodeListAdapter(host, "kaoyan", 0);
        adapter.addItem(new Gson().fromJson("{\"id\":3,\"title\":\"第一讲\"}", Episode.class));
        // A null parent and convertView give the adapter a fresh row inflated on its own.
        View row = adapter.getView(0, null, null);
        assertEquals(host.getString(R.string.episode_no_comment_tip), ((TextView) row.findViewById(R.id.episode_comment_tab_desc)).getText().toString());
    }

    @Test
    public void episodeSetScreensRefuseACallWithoutSets() {
        // An empty set list and a null set must each close their screen straight away.
        Activity sets = Screens.start(sentBy(host -> CourseRouter.openEpisodeSets(host, "kaoyan", 1, new java.util.ArrayList<>())));
        assertTrue(sets.isFinishing());
        Activity episodes = Screens.start(sentBy(host -> CourseRouter.openEpisodeSet(host, "kaoyan", 1, null)));
        assertTrue(episodes.isFinishing());
    }

    @Test
    public void historyListSaysNothingWasWatched() {
        Activity history = Screens.open("/my/history/episode/list");
        settle();
        // settle() lets the empty history come back before the empty-state text is looked for.
        assertTrue(shows(history, "暂无观看历史"));
    }

    @Test
    public void lectureEpisodeListOpensForALecture() {
        Activity episodes = Screens.start(sentBy(host -> CourseRouter.openLectureEpisodesById(host, "kaoyan", 1)));
        // Only the resolved activity class is checked; its content is not.
        assertEquals("com.vallenix.android.ke.activity.LectureEpisodeListActivity", episodes.getClass().getName());
    }

    @Test
    public void myLecturesShowATabPerLectureCourse() {
        Activity mine = Screens.start(sentBy(host -> CourseRouter.openMyLectures(host, "kaoyan")));
        settle();
        // The failure text must not be visible at all, and the first tab must carry the course's
        // short name.
        assertFalse(shows(mine, "我的课程加载失败"));
        assertEquals("考研", String.valueOf(((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(0).getText()));
        assertShown(mine, R.id.tab_layout, R.id.lecture_my_calendar, R.id.lecture_my_favorite);
    }

    @Test
    public void myLecturesSearchIconOpensTheSearchOfMyLectures() {
        Activity mine = Screens.start(sentBy(host -> CourseRouter.openMyLectures(host, "kaoyan")));
        // The search icon sits in the title bar's right image slot, and its click records the next
        // intent on the screen's shadow.
        mine.findViewById(R.id.title_bar_right_img).performClick();
        Intent search = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.vallenix.android.ke.activity.LectureSearchMineActivity", search.getComponent().getClassName());
        assertFalse(Screens.start(search).isFinishing());
    }

    @Test
    public void lectureRouteOpensTheDetailOfAnUnpaidLecture() {
        Activity route = Screens.open("/kaoyan/lecture/route/1");
        settle();
        // The route screen forwards instead of showing content, so its recorded intent names the
        // detail page.
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals("com.vallenix.android.ke.detail.LectureDetailActivity", next.getComponent().getClassName());
    }

    @Test
    public void lectureRouteClosesOnceItHasForwarded() {
        Activity route = Screens.open("/kaoyan/lecture/route/1");
        settle();
        // Same route as above: this time the check is that the route screen itself closes after
        // forwarding.
        assertTrue(route.isFinishing());
    }

    @Test
    public void searchMineNeedsASearchType() {
        // The route carries no searchType query parameter, which is what makes the screen refuse
        // the call.
        Activity search = Screens.open("/lecture/search/mine");
        assertTrue(search.isFinishing());
        assertEquals(search.getString(R.string.illegal_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchMineSaysWhenItsCoursesCannotLoad() throws Exception {
        // The configured server is saved so the finally block can put it back for later tests.
        String server = System.getProperty(FbAppConfig.SERVER_PROPERTY);
        int closed;
        // Binding port 0 on loopback lets the system pick a free port, and try-with-resources
        // closes the socket again. The port is then likely to refuse connections, which makes the
        // course request fail fast.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty(FbAppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + closed); // a network error
            Activity search = Screens.open("/lecture/search/mine?searchType=2");
            // The list's adapter being set marks the end of the load attempt; only then is the
            // latest toast read.
            Backend.await("the loading", () -> ((android.widget.ListView) search.findViewById(R.id.list_view)).getAdapter() != null);
            assertEquals(search.getString(R.string.load_data_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the property in finally keeps the broken server from leaking into other
            // tests, even when an assert fails.
            System.setProperty(FbAppConfig.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void aSearchedLecturesTeacherOpensTheirEpisodesInTheLecturesCourse() {
        // searchType 1 opens the search with hot words, which feed the lecture search after a
        // click.
        Activity search = Screens.open("/lecture/search/mine?searchType=1");
        settle();
        java.util.ArrayList<View> hotWords = new java.util.ArrayList<>();
        search.findViewById(R.id.hot_search_flow_layout).findViewsWithText(hotWords, "政治", View.FIND_VIEWS_WITH_TEXT);
        hotWords.get(0).performClick();
        settle();
        android.widget.AdapterView<?> list = search.findViewById(R.id.list_view);
        View teacher = null;
        // The loop stops at the first row that has a teacher1 view, building each row from the
        // adapter with the list as parent.
        for (int i = 0; teacher == null && i < list.getAdapter().getCount(); i++) {
            teacher = list.getAdapter().getView(i, null, list).findViewById(R.id.teacher1);
        }
        teacher.performClick();
        Intent episodes = shadowOf(search).getNextStartedActivity();
        assertEquals("com.vallenix.android.ke.activity.TeacherEpisodeListActivity", episodes.getComponent().getClassName());
        assertEquals("kaoyan", episodes.getStringExtra("kePrefix")); // the lecture's course
    }

    @Test
    public void offlineUserInfoSavesTheFilledForm() {
        // The lecture is passed as query parameters, and settle() lets the form's own loading
        // finish before it is filled.
        Activity form = Screens.open("/lecture/offline/user/info?kePrefix=kaoyan&lectureId=1");
        settle();
        ((TextView) form.findViewById(R.id.pay_user_name)).setText("张三");
        ((android.widget.RadioButton) form.findViewById(R.id.pay_user_gender_female)).setChecked(true);
        ((TextView) form.findViewById(R.id.pay_user_phone)).setText("13800000000");
        ((TextView) form.findViewById(R.id.pay_user_id_number)).setText("110101199001011234");
        ((com.vallenix.android.ke.ui.NationSpinner) form.findViewById(R.id.pay_user_nation)).setSelected("回族");
        assertShown(form, R.id.pay_user_name, R.id.pay_user_gender, R.id.pay_user_nation, R.id.pay_user_phone,
                R.id.pay_user_id_number, R.id.submit_view);
        form.findViewById(R.id.submit_view).performClick();
        // Screens.stepUntil is given the form finishing as its condition, and the save toast is
        // read only after that.
        Screens.stepUntil(form::isFinishing);
        assertEquals("个人信息信息保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherEpisodesTitleThemselvesWithTheTeacher() {
        // The teacher comes from episode(): id 7, named 王老师, which the screen must show before any
        // loading.
        Teacher teacher = episode().getTeacher();
        Activity episodes = Screens.start(sentBy(host -> CourseRouter.openTeacherEpisodes(host, "kaoyan", teacher)));
        assertFalse(episodes.isFinishing());
        assertTrue(shows(episodes, "王老师"));
        settle();
        assertShowsText(episodes, "第一讲 马原导论");
    }

    @Test
    public void lectureDetailsShowTheLecture() {
        Activity detail = Screens.start(sentBy(host -> CourseRouter.openLectureDetail(host, "kaoyan", 1, "test")));
        settle();
        assertEquals("考研政治全程班", text(detail, R.id.title));
        assertShown(detail, R.id.title, R.id.time, R.id.tab_layout, R.id.view_pager, R.id.price, R.id.buy);
        // Both prices share one TextView, separated by a space.
        assertEquals("￥199 ￥299", text(detail, R.id.price)); // the promotion price, the origin price struck through
        // Buying itself is not followed here, only that the button is enabled.
        assertEquals("立即购买", text(detail, R.id.buy)); // on sale (its checkout: PayVipAddressScreensTest)
        assertTrue(detail.findViewById(R.id.buy).isEnabled());
        assertShowsText(detail, "直播答疑"); // the lecture's highlights as tags
        ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2, false); // the teachers' tab
        settle();
        assertShowsText(detail, "考研政治主讲"); // its teacher
        // The SPU page for the same id 1 is opened separately, and its title adds the multi-class
        // suffix.
        Activity spu = Screens.open("/kaoyan/lecturespus/detail/1");
        settle();
        assertEquals("考研政治全程班（多班次）", text(spu, R.id.title));
    }

    @Test
    public void aLectureProductIsBoughtThroughItsSheet() {
        Activity spu = Screens.open("/kaoyan/lecturespus/detail/1");
        settle();
        assertEquals("立即购买", text(spu, R.id.buy));
        spu.findViewById(R.id.buy).performClick();
        settle();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which must be the
        // SpecDialog that the buy click opened.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof unnamed.SpecDialog);
        assertEquals("考研政治全程班", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        for (int id : new int[]{R.id.title, R.id.price, R.id.close, R.id.buy}) {
            Screens.assertShown(sheet.findViewById(id));
        }
        sheet.findViewById(R.id.buy).performClick();
        // The sheet's buy click is expected to start BuyActivity from the SPU screen, which is
        // where its intent is recorded.
        assertEquals("com.vallenix.android.module.pay.activity.BuyActivity", shadowOf(spu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lectureCommentsShowTheCommentsOnItsEpisodes() {
        // Episode 5 is another episode of lecture 1, so its comment should appear on the
        // lecture-wide comments page.
        Episode third = new Gson().fromJson("{\"id\":5,\"title\":\"第三讲\",\"teacher\":{\"id\":7,\"name\":\"王老师\"},\"episodeStat\":{\"episodeId\":5}}", Episode.class);
        Activity editor = Screens.start(sentBy(host -> CourseRouter.openCommentEdit(host, "kaoyan", third, "offline", 0)));
        ((TextView) editor.findViewById(R.id.comment_input)).setText("辩证法讲透了");
        ((com.vallenix.android.ui.RatingBar) editor.findViewById(R.id.score_bar)).setScore(5);
        editor.findViewById(R.id.title_bar_right_text).performClick();
        com.vallenix.android.kyzz.Backend.await("the comment's post", editor::isFinishing);

        Activity comments = Screens.open("/kaoyan/lecture/comment/1");
        settle();
        assertShowsText(comments, "讲得很清楚"); // the seed's, on the first episode
        assertTrue(lists(comments.findViewById(R.id.list_view), "辩证法讲透了"));
    }

    @Test
    public void lectureCommentsPageOnToTheLaterComments() throws Exception {
        // Seven users times episodes 3, 4 and 5 gives 21 new comments; with the one already there,
        // that is 22. Signing in again before each user keeps each user to one comment per
        // episode.
        for (int user = 1; user <= 7; user++) { // seven more users comment on each of the lecture's episodes: over a page of 20
            Screens.signIn();
            for (long episode = 3; episode <= 5; episode++) {
                new com.vallenix.android.ke.api.EpisodeCommentPostApi("kaoyan", episode, "第" + user + "位评第" + episode + "讲", 5, 0).syncCall(null);
            }
        }
        Activity comments = Screens.open("/kaoyan/lecture/comment/1");
        settle();
        androidx.recyclerview.widget.RecyclerView list = comments.findViewById(R.id.list_view);
        // The return value is ignored; the call is made only to bind every row.
        lists(list, "讲得很清楚"); // every row bound, as a scroll to the end binds them: the next page loads
        settle();
        unnamed.LoadMoreAdapter<?, ?> adapter = (unnamed.LoadMoreAdapter<?, ?>) list.getAdapter();
        java.util.List<String> shown = new java.util.ArrayList<>();
        // The last adapter position is left out. The cast assumes that every earlier item is a
        // LectureComment.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            shown.add(((com.vallenix.android.ke.detail.contents.LectureComment) adapter.getItem(i)).getComment());
        }
        // Comparing the list size with the size of a HashSet of the same texts fails if paging
        // repeated any comment; the list itself is the message.
        assertEquals(shown.toString(), shown.size(), new java.util.HashSet<>(shown).size()); // no comment twice
        assertTrue(shown.contains("讲得很清楚")); // the seed's, the oldest: on the second page
    }

    @Test
    public void lectureSetListShowsTheSetsLectures() {
        Activity list = Screens.start(sentBy(host -> CourseRouter.openLectureSetList(host, "kaoyan", 1, "test")));
        assertEquals("com.vallenix.android.ke.home.LectureSetListActivity", list.getClass().getName());
        settle();
        assertTrue(lists(list.findViewById(R.id.list_view), "考研政治全程班"));
    }

    @Test
    public void lectureSetListHoldsOneListAfterARotation() {
        Intent intent = sentBy(host -> CourseRouter.openLectureSetList(host, "kaoyan", 1, "test"));
        // The intent captured from the launcher is fed to a controller, so the same screen can be
        // recreated in place.
        org.robolectric.android.controller.ActivityController<com.vallenix.android.ke.home.LectureSetListActivity> screen =
                Robolectric.buildActivity(com.vallenix.android.ke.home.LectureSetListActivity.class, intent).setup();
        // recreate() tears the activity down and builds it again, as a configuration change would.
        screen.recreate();
        settle();
        // Fragments are counted by their tag, which is the fragment's class name. A second list
        // added on recreation would make the count 2.
        long lists = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> "com.vallenix.android.ke.home.GoodsSetFragment".equals(f.getTag())).count();
        assertEquals(1, lists);
    }

    @Test
    public void lectureSearchFindsTheLecturesOfAHotWord() {
        Activity search = Screens.open("/lecture/search");
        settle();
        java.util.ArrayList<View> hotWords = new java.util.ArrayList<>();
        // The hot words are collected before the click; the search bar and hot-word area must be
        // shown first.
        search.findViewById(R.id.hot_search_flow_layout).findViewsWithText(hotWords, "政治", View.FIND_VIEWS_WITH_TEXT);
        assertShown(search, R.id.search_bar, R.id.hot_search_flow_layout);
        hotWords.get(0).performClick();
        settle();
        assertShown(search, R.id.list_view);
        assertTrue(lists(search.findViewById(R.id.list_view), "考研政治全程班"));
    }

    @Test
    public void qqGroupHelpShowsTheGroupNumber() {
        Activity help = Screens.start(sentBy(host -> CourseRouter.openQqGroupHelp(host, "12345")));
        // The group number passed to the launcher must appear in a shown view.
        assertTrue(shows(help, "12345"));
    }

    @Test
    public void pcCodeShowsTheCode() {
        Activity code = Screens.start(sentBy(host -> CourseRouter.openPcCode(host, "kaoyan")));
        assertTrue(shows(code, "kaoyan"));
    }

    @Test
    public void hiddenLecturesTitleThemselvesWithTheCourse() {
        // The course prefix and short name are given directly as extras. The title must join a
        // fixed label with the short name.
        Intent intent = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.vallenix.android.ke.activity.LectureHiddenActivity")
                .putExtra("kePrefix", "kaoyan").putExtra("keCourseShortName", "考研");
        Activity hidden = Screens.start(intent);
        assertTrue(shows(hidden, "隐藏课程-考研"));
    }

    @Test
    public void allLecturesShowATabPerOpenLectureCourse() {
        Intent intent = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.vallenix.android.ke.home.LectureAllActivity");
        Activity all = Screens.start(intent);
        settle();
        // the stand-in's one lecture course (stubs/seed.json)
        TabLayout tabs = all.findViewById(R.id.course_tabs);
        // Exactly one tab is expected, named after that one course.
        assertEquals(1, tabs.getTabCount());
        assertEquals("考研", String.valueOf(tabs.getTabAt(0).getText()));
        assertTrue(lists(all.findViewById(R.id.list_view), "考研政治全程班")); // the course's lecture (stubs/seed/ke.json)
        assertShown(all, R.id.my_lecture_entry, R.id.search_btn, R.id.course_tabs);
    }

    @Test
    public void allLecturesLeadToALectureSetAndAProduct() {
        Intent intent = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.vallenix.android.ke.home.LectureAllActivity");
        Activity all = Screens.start(intent);
        settle();
        androidx.recyclerview.widget.RecyclerView list = all.findViewById(R.id.list_view);
        // Each pair holds a list item's title and the activity class that clicking it must start.
        String[][] goods = {{"考研政治系列课", "com.vallenix.android.ke.home.LectureSetListActivity"},
                {"考研政治全程班（多班次）", "com.vallenix.android.ke.detail.LectureSPUDetailActivity"}};
        for (String[] titleAndScreen : goods) {
            View item = null;
            // Rows are created and bound one by one until a row containing the title is found, or
            // the adapter runs out.
            for (int i = 0; item == null && i < list.getAdapter().getItemCount(); i++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                        list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(holder, i);
                java.util.ArrayList<View> found = new java.util.ArrayList<>();
                holder.itemView.findViewsWithText(found, titleAndScreen[0], View.FIND_VIEWS_WITH_TEXT);
                item = found.isEmpty() ? null : holder.itemView;
            }
            assertNotNull(titleAndScreen[0], item);
            item.performClick();
            // The started intent is read from the application's shadow rather than from the
            // screen's.
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(titleAndScreen[1], next.getComponent().getClassName());
            // Each target screen must start and stay open, not just be named in the intent.
            assertFalse(Screens.start(next).isFinishing());
        }
    }
}
