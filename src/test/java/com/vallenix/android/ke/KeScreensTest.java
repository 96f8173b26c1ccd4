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

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The intent that one of the app's own launchers sends from a screen. */
    public static Intent sentBy(Consumer<Activity> launcher) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Lets the requests that fail on their worker threads report back to the main thread. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown view of the screen holds the text. */
    static boolean shows(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Whether an item of a list (a ListView or a RecyclerView), bound in a view of its own, holds the text. */
    public static boolean lists(View list, String text) {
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

    static Episode episode() {
        return new Gson().fromJson("{\"id\":3,\"title\":\"第一讲\",\"teacher\":{\"id\":7,\"name\":\"王老师\",\"desc\":\"简介\"},"
                + "\"episodeStat\":{\"episodeId\":3}}", Episode.class);
    }

    @Test
    public void calendarShowsTheWeekFromItsLauncher() {
        Activity calendar = Screens.start(sentBy(host -> CourseRouter.openCalendar(host, "kaoyan")));
        assertEquals("com.vallenix.android.ke.activity.CalendarActivity", calendar.getClass().getName());
        assertFalse(calendar.isFinishing());
        assertTrue(calendar.findViewById(R.id.calendar_day_item_text).isShown());
    }

    @Test
    public void downloadListsOpenOnTheUsersLectureCourses() {
        for (String path : new String[]{"/download/lecture", "/download/material"}) {
            Activity list = Screens.open(path);
            settle();
            assertFalse(path, list.isFinishing());
        }
    }

    @Test
    public void episodeCommentEditorCountsTheCommentAgainstItsLimit() {
        Activity editor = Screens.start(sentBy(host -> CourseRouter.openCommentEdit(host, "kaoyan", episode(), "offline", 0)));
        assertFalse(editor.isFinishing());
        ((TextView) editor.findViewById(R.id.comment_input)).setText("讲得好");
        assertEquals("3/140", text(editor, R.id.comment_number));
    }

    @Test
    public void aSentEpisodeCommentShowsInTheEpisodesComments() {
        Activity editor = Screens.start(sentBy(host -> CourseRouter.openCommentEdit(host, "kaoyan", episode(), "offline", 0)));
        ((TextView) editor.findViewById(R.id.comment_input)).setText("例题讲透了");
        ((com.vallenix.android.ui.RatingBar) editor.findViewById(R.id.score_bar)).setScore(4);
        editor.findViewById(R.id.title_bar_right_text).performClick();
        com.vallenix.android.kyzz.Backend.await("the comment's post", editor::isFinishing);

        Activity comments = Screens.start(sentBy(host -> CourseRouter.openEpisodeComments(host, "kaoyan", episode(), true)));
        settle();
        assertTrue(lists(comments.findViewById(R.id.comment_list), "例题讲透了"));
        assertTrue(lists(comments.findViewById(R.id.comment_list), "讲得很清楚")); // the seed's comment
        assertFalse(comments.findViewById(R.id.comment_input).isShown()); // one comment a user
    }

    @Test
    public void episodeCommentListRefusesACallWithoutEpisode() {

        Activity bare = Screens.open("/kaoyan/episode/comment/list/3");
        assertTrue(bare.isFinishing());
        assertEquals(bare.getString(R.string.illegal_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodeSetsListTheSetsTheLectureHas() {
        java.util.ArrayList<com.vallenix.android.ke.data.EpisodeSet> sets = new java.util.ArrayList<>();
        for (String name : new String[]{"基础班", "强化班"}) {
            sets.add(new Gson().fromJson("{\"id\":" + (sets.size() + 1) + ",\"name\":\"" + name + "\"}",
                    com.vallenix.android.ke.data.EpisodeSet.class));
        }
        Activity list = Screens.start(sentBy(host -> CourseRouter.openEpisodeSets(host, "kaoyan", 1, sets)));
        assertFalse(list.isFinishing());
        assertTrue(shows(list, "强化班"));
    }

    @Test
    public void episodeSetScreensRefuseACallWithoutSets() {
        Activity sets = Screens.start(sentBy(host -> CourseRouter.openEpisodeSets(host, "kaoyan", 1, new java.util.ArrayList<>())));
        assertTrue(sets.isFinishing());
        Activity episodes = Screens.start(sentBy(host -> CourseRouter.openEpisodeSet(host, "kaoyan", 1, null)));
        assertTrue(episodes.isFinishing());
    }

    @Test
    public void historyListSaysNothingWasWatched() {
        Activity history = Screens.open("/my/history/episode/list");
        settle();
        assertTrue(shows(history, "暂无观看历史"));
    }

    @Test
    public void lectureEpisodeListOpensForALecture() {
        Activity episodes = Screens.start(sentBy(host -> CourseRouter.openLectureEpisodesById(host, "kaoyan", 1)));
        assertEquals("com.vallenix.android.ke.activity.LectureEpisodeListActivity", episodes.getClass().getName());
    }

    @Test
    public void myLecturesShowATabPerLectureCourse() {
        Activity mine = Screens.start(sentBy(host -> CourseRouter.openMyLectures(host, "kaoyan")));
        settle();
        assertFalse(shows(mine, "我的课程加载失败"));
        assertEquals("考研", String.valueOf(((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(0).getText()));
    }

    @Test
    public void myLecturesSearchIconOpensTheSearchOfMyLectures() {
        Activity mine = Screens.start(sentBy(host -> CourseRouter.openMyLectures(host, "kaoyan")));
        mine.findViewById(R.id.title_bar_right_img).performClick();
        Intent search = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.vallenix.android.ke.activity.LectureSearchMineActivity", search.getComponent().getClassName());
        assertFalse(Screens.start(search).isFinishing());
    }

    @Test
    public void lectureRouteOpensTheDetailOfAnUnpaidLecture() {
        Activity route = Screens.open("/kaoyan/lecture/route/1");
        settle();
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals("com.vallenix.android.ke.detail.LectureDetailActivity", next.getComponent().getClassName());
    }

    @Test
    public void searchMineNeedsASearchType() {
        Activity search = Screens.open("/lecture/search/mine");
        assertTrue(search.isFinishing());
        assertEquals(search.getString(R.string.illegal_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineUserInfoSavesTheFilledForm() {
        Activity form = Screens.open("/lecture/offline/user/info?kePrefix=kaoyan&lectureId=1");
        settle();
        ((TextView) form.findViewById(R.id.pay_user_name)).setText("张三");
        ((android.widget.RadioButton) form.findViewById(R.id.pay_user_gender_female)).setChecked(true);
        ((TextView) form.findViewById(R.id.pay_user_phone)).setText("13800000000");
        ((TextView) form.findViewById(R.id.pay_user_id_number)).setText("110101199001011234");
        ((com.vallenix.android.ke.ui.NationSpinner) form.findViewById(R.id.pay_user_nation)).setSelected("回族");
        form.findViewById(R.id.submit_view).performClick();
        Screens.stepUntil(form::isFinishing);
        assertEquals("个人信息信息保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherEpisodesTitleThemselvesWithTheTeacher() {
        Teacher teacher = episode().getTeacher();
        Activity episodes = Screens.start(sentBy(host -> CourseRouter.openTeacherEpisodes(host, "kaoyan", teacher)));
        assertFalse(episodes.isFinishing());
        assertTrue(shows(episodes, "王老师"));
        settle();
        assertTrue(shows(episodes, "第一讲 马原导论"));
    }

    @Test
    public void lectureDetailsShowTheLecture() {
        Activity detail = Screens.start(sentBy(host -> CourseRouter.openLectureDetail(host, "kaoyan", 1, "test")));
        settle();
        assertEquals("考研政治全程班", text(detail, R.id.title));
        Activity spu = Screens.open("/kaoyan/lecturespus/detail/1");
        settle();
        assertEquals("考研政治全程班（多班次）", text(spu, R.id.title));
    }

    @Test
    public void lectureCommentsShowTheCommentsOnItsEpisodes() {
        Activity comments = Screens.open("/kaoyan/lecture/comment/1");
        settle();
        assertTrue(lists(comments.findViewById(R.id.list_view), "讲得很清楚"));
    }

    @Test
    public void lectureSetListShowsTheSetsLectures() {
        Activity list = Screens.start(sentBy(host -> CourseRouter.openLectureSetList(host, "kaoyan", 1, "test")));
        assertEquals("com.vallenix.android.ke.home.LectureSetListActivity", list.getClass().getName());
        settle();
        assertTrue(lists(list.findViewById(R.id.list_view), "考研政治全程班"));
    }

    @Test
    public void lectureSearchFindsTheLecturesOfAHotWord() {
        Activity search = Screens.open("/lecture/search");
        settle();
        java.util.ArrayList<View> hotWords = new java.util.ArrayList<>();
        search.findViewById(R.id.hot_search_flow_layout).findViewsWithText(hotWords, "政治", View.FIND_VIEWS_WITH_TEXT);
        hotWords.get(0).performClick();
        settle();
        assertTrue(lists(search.findViewById(R.id.list_view), "考研政治全程班"));
    }

    @Test
    public void qqGroupHelpShowsTheGroupNumber() {
        Activity help = Screens.start(sentBy(host -> CourseRouter.openQqGroupHelp(host, "12345")));
        assertTrue(shows(help, "12345"));
    }

    @Test
    public void pcCodeShowsTheCode() {
        Activity code = Screens.start(sentBy(host -> CourseRouter.openPcCode(host, "kaoyan")));
        assertTrue(shows(code, "kaoyan"));
    }

    @Test
    public void hiddenLecturesTitleThemselvesWithTheCourse() {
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
        assertEquals(1, tabs.getTabCount());
        assertEquals("考研", String.valueOf(tabs.getTabAt(0).getText()));
        assertTrue(lists(all.findViewById(R.id.list_view), "考研政治全程班")); // the course's lecture (stubs/seed/ke.json)
    }
}
