/*
 * Drives the real screens of the question-bank home tab, subject, course-set and quiz choice, the
 * discovery feed and the essay key points under Robolectric. Every test starts signed in. Tests
 * set state through FavoriteQuizManager, open screens with Screens.open or Screens.start or
 * through QuizCourseSetNavigator, and read the intents a screen started through its shadow.
 * Asynchronous loads are polled with Backend.await until the expected text or state appears. The
 * text helpers shows and click find views by their text, so each assertion rests on visible
 * content rather than on view ids alone.
 */
package com.vallenix.android.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.ui.EmptyView;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.course.activity.CourseSetSelectV4Activity;
import com.vallenix.android.module.course.activity.QuizSelectActivity;
import com.vallenix.android.module.course.activity.QuizSelectCollapseActivity;
import com.vallenix.android.module.course.activity.QuizSelectV4Activity;
import com.vallenix.android.module.course.activity.SubjectSelectActivity;
import com.vallenix.android.module.course.model.Subject;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.QuizCourseSetNavigator;
import unnamed.R;

/** Part home-feed-course: the question-bank home tab, course choice, feed screens and share hosts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedCourseTest {

    /**
     * Runs before each test, so every screen opens for a signed-in user.
     */
    @Before
    public void signIn() {
        Screens.signIn();
    }

    /**
     * Reads the first child of the EmptyView under view_tip as a TextView. The assertion fails
     * with "no empty view" when the screen lacks it.
     */
    private static String tip(Activity activity) {
        View view = activity.findViewById(R.id.view_tip);
        assertNotNull("no empty view", view);
        return ((TextView) ((EmptyView) view).getChildAt(0)).getText().toString();
    }

    /**
     * Reads the title text inside title_bar. A screen without a title bar ends in a
     * NullPointerException here rather than in a failed assertion.
     */
    private static String title(Activity activity) {
        View bar = activity.findViewById(R.id.title_bar);
        return ((TextView) bar.findViewById(R.id.title_bar_title)).getText().toString();
    }

    /** Whether a shown view of the screen holds the text. */
    static boolean shows(Activity activity, String text) {
        // findViewsWithText matches every view whose text contains the string, ignoring case. Only
        // a match that isShown counts, so text on hidden pages or gone views gives false.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the shown view that holds the text, or the nearest of its parents that takes clicks. */
    static void click(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match even if it is not shown, and throws IndexOutOfBoundsException when
        // nothing matches. The loop climbs until it reaches a view with a click listener or the
        // root, then clicks and lets queued work run.
        View view = found.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    /**
     * Builds a target exam from a course set with the given id, prefix and name and no quiz.
     */
    private static FavoriteQuiz target(int id, String prefix, String name) {
        CourseSet set = new CourseSet();
        set.setId(id);
        set.setPrefix(prefix);
        set.setName(name);
        return new FavoriteQuiz(set, null, null, null);
    }

    private static FragmentActivity host() {
        // A bare FragmentActivity, fully set up, that serves only as the starter whose next
        // started intent the navigator tests read.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static Subject subject(String json) {
        return new Gson().fromJson(json, Subject.class);
    }

    @Test
    public void questionBankTabWithNoTargetExamOpensSubjectChoice() {
        // No target exam is saved here, so starting the home goes straight to
        // SubjectSelectActivity, with canBack passed as the string "true".
        Intent tab = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TikuHomeActivity.class);
        org.robolectric.android.controller.ActivityController<TikuHomeActivity> controller =
                Robolectric.buildActivity(TikuHomeActivity.class, tab).setup();
        Screens.idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SubjectSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("canBack"));
        // the subject choice covers the home, as on a device (a resumed home with no card would take later tests' course changes)
        controller.pause().stop();
    }

    @Test
    public void questionBankTabLoadsTheTargetExamsCardWithItsKeyPoints() {
        // One shenlun target is saved before the home starts. The test waits for loading_text to
        // be GONE and then for both the "片段批改" menu entry and the "归纳概括" key point.
        unnamed.FavoriteQuizManager.getInstance().saveFavoriteQuizzes(
                java.util.Collections.singletonList(target(2, "shenlun", "申论")));
        Activity home = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TikuHomeActivity.class));
        Backend.await("the card's load", () -> home.findViewById(R.id.loading_text).getVisibility() == View.GONE);
        Backend.await("the card's menu and key points", () -> shows(home, "片段批改") && shows(home, "归纳概括"));
        // view_progress must be gone from the hierarchy entirely, not merely hidden.
        assertNull("the loading view still covers the card", home.findViewById(R.id.view_progress));
        Screens.assertShown(home.findViewById(R.id.tab_layout));
        Screens.assertShown(home.findViewById(R.id.more));
        Screens.assertShown(home.findViewById(R.id.ti_item_name));
        click(home, "片段批改");
        // The click only records the intent, so the key-point screen is started from it explicitly
        // and must then load "归纳概括" on its own.
        Activity keyPoints = Screens.start(shadowOf(home).getNextStartedActivity());
        assertEquals(com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgKeyPointActivity.class, keyPoints.getClass());
        Backend.await("the key points", () -> shows(keyPoints, "归纳概括"));
    }

    @Test
    public void questionBankTabLoadsTheKaoyanCardWithTheKeypointTree() {
        unnamed.FavoriteQuizManager.getInstance().saveFavoriteQuizzes(
                java.util.Collections.singletonList(target(1, "kaoyan", "考研")));
        Activity home = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TikuHomeActivity.class));
        Backend.await("the card's keypoint tree", () -> {
            // The tree is looked up again on each poll because it is absent at first. Each poll
            // forces a measure and a 1000 by 1000 layout so that its rows are laid out and count
            // as shown when the text is checked.
            View tree = home.findViewById(R.id.tv_home_menu); // the tree comes after the card
            if (tree == null) {
                return false;
            }
            tree.measure(0, 0);
            tree.layout(0, 0, 1000, 1000);
            return shows(home, "马克思主义基本原理");
        });
    }

    @Test
    public void questionBankTabShowsACardPerTargetExamAndOffersARetry() {
        // A single xingce target with id 3 leads to no redirect. The first tab shows the set name
        // "国考", and the card's load ends with the retry text in loading_text.
        CourseSet set = new CourseSet();
        set.setId(3);
        set.setPrefix("xingce");
        set.setName("国考");
        unnamed.FavoriteQuizManager.getInstance().saveFavoriteQuizzes(
                java.util.Collections.singletonList(new FavoriteQuiz(set, null, null, null)));
        Activity home = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TikuHomeActivity.class));
        Screens.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        com.vallenix.android.ui.tablayout.TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals("国考", tabs.getTabAt(0).getText().toString());
        TextView retry = home.findViewById(R.id.loading_text);
        String expected = home.getString(R.string.click_retry_network_request);
        Backend.await("the screen's load", () -> expected.equals(retry.getText().toString()));

        // the card has no menu until its config loads: the "more" menu closes itself
        home.findViewById(R.id.more).performClick();
        Screens.idle();
        assertNull(((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("HomeMoreMenuFragment"));
        // "add" opens the subject choice for a result rather than as a plain start.
        home.findViewById(R.id.add).performClick();
        assertEquals(SubjectSelectActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void subjectChoiceAddsACandidateAndSavesTheTargetExams() {
        // After the "学历" candidate is clicked, the loop drains the started-for-result intents
        // until it reaches CourseSetSelectV4Activity. If none is queued, the next call returns
        // null and the loop throws.
        Activity a = Screens.open("/subject/select?gotoHome=false&canBack=true");
        Backend.await("the candidates", () -> shows(a, "学历"));
        click(a, "学历");
        Intent next;
        do {
            next = shadowOf(a).getNextStartedActivityForResult().intent;
        } while (!next.getComponent().getClassName().equals(CourseSetSelectV4Activity.class.getName()));
        Activity courseSets = Screens.start(next);
        RecyclerView list = courseSets.findViewById(R.id.list_view);
        Screens.assertShown(list.getChildAt(0).findViewById(R.id.courseset_name));
        // Clicking the first course-set row sets the result intent that is read next.
        list.getChildAt(0).performClick();
        ((SubjectSelectActivity) a).onActivityResult(10002, Activity.RESULT_OK, shadowOf(courseSets).getResultIntent());
        a.findViewById(R.id.save_btn).performClick();
        Backend.await("the save", a::isFinishing);

        // Reopening the choice must list exactly the one saved exam, and the saved target's prefix
        // is "kaoyan".
        Activity again = Screens.open("/subject/select?gotoHome=false&canBack=true");
        RecyclerView chosen = again.findViewById(R.id.list_view);
        Backend.await("the saved exams", () -> chosen.getAdapter().getItemCount() == 1);
        assertEquals("kaoyan", unnamed.FavoriteQuizManager.getInstance().getFavoriteQuizzes().get(0).getCourseSet().getPrefix());
        // the save went to the action log too (FavoriteQuizReceiver), with no error
        Backend.await("the action log", () -> Backend.start().count("/android/useraction/upload") == 1 && Backend.start().inFlight() == 0);
        Screens.idle();
        assertFalse(ShadowToast.showedToast(a.getString(R.string.tip_load_failed_network_error)));
    }

    @Test
    public void courseSetChoiceListsTheCourseSetsAndSwitchesToThePick() {
        // The course-set choice must list three sets with its confirm text enabled. Checking row 1
        // and confirming finishes the screen and makes "shenlun" the current prefix.
        Activity a = Screens.open("/courseset/select?canBack=true");
        assertEquals(a.getString(R.string.course_set_title), title(a));
        android.widget.ListView list = a.findViewById(R.id.list_view);
        Backend.await("the course sets", () -> list.getAdapter().getCount() == 3);
        assertTrue(a.findViewById(R.id.title_bar_right_text).isEnabled());
        list.setItemChecked(1, true);
        a.findViewById(R.id.title_bar_right_text).performClick();
        Backend.await("the switch", a::isFinishing);
        assertEquals("shenlun", unnamed.CourseSetManager3.getInstance().getCurrentPrefix());
    }

    @Test
    public void candidateCourseSetsListTheSubjectsChildrenAndReturnThePick() {
        FragmentActivity host = host();
        // The subject has one child whose appItemVO carries course set 3 with prefix "xingce".
        // Opening the choice without a target starts the V4 list for a result.
        Subject subject = subject("{\"name\":\"公务员\",\"children\":[{\"name\":\"国考\",\"appItemVO\":{\"icon\":\"i\",\"courseSet\":{\"id\":3,\"name\":\"国考\",\"prefix\":\"xingce\"}}}]}");
        QuizCourseSetNavigator.openCourseSetSelect(host, null, subject);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CourseSetSelectV4Activity.class.getName(), intent.getComponent().getClassName());
        Activity a = Screens.start(intent);
        RecyclerView list = a.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        Screens.assertShown(a.findViewById(R.id.subject_name));
        // Clicking the only row finishes the screen with a FavoriteQuiz under "selected.subject"
        // carrying the child's course set.
        list.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        FavoriteQuiz pick = shadowOf(a).getResultIntent().getParcelableExtra("selected.subject");
        assertEquals("xingce", pick.getCourseSet().getPrefix());
    }

    @Test
    public void discoveryFeedsListTheColumnsArticlesAndTheCirclesPosts() {
        // Discovery must show two tabs and the search entry before the feeds are checked.
        Activity a = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.vallenix.android.module.home.activity.DiscoveryActivity.class));
        com.vallenix.android.ui.tablayout.TabLayout tabs = a.findViewById(R.id.tab_layout);
        Backend.await("the feed's tabs", () -> tabs.getTabCount() == 2);
        Screens.assertShown(tabs);
        Screens.assertShown(a.findViewById(R.id.search_entry));
        // under the host the tabs arrive before the pager's first layout, so its first page loads on a tab change
        tabs.getTabAt(1).select();
        Backend.await("the circle feed's post", () -> shows(a, "复习计划已定"));
        tabs.getTabAt(0).select();
        Backend.await("the news feed's article", () -> shows(a, "备考第一课"));
        // shows already proved some match is visible, and this asserts through Screens that the
        // first matching view is shown too.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "备考第一课", View.FIND_VIEWS_WITH_TEXT);
        Screens.assertShown(found.get(0));
    }

    @Test
    public void candidateCourseSetsWithoutASubjectShowTheirError() {
        // Opening the V4 course-set list with no subject shows "获取数据失败" in its empty view.
        Activity a = Screens.open("/courseset/select/v4");
        assertEquals("获取数据失败", tip(a));
    }

    @Test
    public void quizChoiceOpensTheExpandedListOnlyForJszp() {
        // The same set is reused and only its prefix changes. With "jszp" the collapsible quiz
        // list opens, with "xingce" the plain one opens, and both show the title_select_quiz
        // title.
        FragmentActivity host = host();
        CourseSet set = new CourseSet();
        set.setPrefix("jszp");
        set.setName("教师招聘");
        QuizCourseSetNavigator.openQuizSelect(host, false, true, set, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(QuizSelectCollapseActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Screens.start(intent);
        assertEquals(a.getString(R.string.title_select_quiz), title(a));

        set.setPrefix("xingce");
        QuizCourseSetNavigator.openQuizSelect(host, false, true, set, null);
        intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(QuizSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(a.getString(R.string.title_select_quiz), title(Screens.start(intent)));
    }

    @Test
    public void quizChoiceListsTheSetsQuizzesAndSavesThePick() {
        FragmentActivity host = host();
        // A multiQuiz set with id 5 is used. The wait also checks that the adapter is not null
        // because the list has none until the quizzes arrive.
        CourseSet set = new Gson().fromJson("{\"id\":5,\"name\":\"教师资格\",\"prefix\":\"jszg\",\"multiQuiz\":true}", CourseSet.class);
        QuizCourseSetNavigator.openQuizSelect(host, false, true, set, null);
        Activity a = Screens.start(shadowOf(host).getNextStartedActivityForResult().intent);
        android.widget.ListView list = a.findViewById(R.id.quiz_select_list);
        Backend.await("the quizzes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Checking row 1 and confirming saves quiz 8 on the session's user, which the test reads
        // once it is no longer null.
        list.setItemChecked(1, true);
        a.findViewById(R.id.title_bar_right_text).performClick();
        Backend.await("the saved quiz", () -> unnamed.UserSession.getInstance().getUser().getQuiz() != null);
        assertEquals(8, unnamed.UserSession.getInstance().getUser().getQuiz().getId());
    }

    @Test
    public void groupedQuizChoiceListsTheGroupsAndSavesTheFirstQuiz() {
        FragmentActivity host = host();
        // Confirming the grouped list with nothing checked still saves a quiz, with id 11, once
        // the single group has loaded.
        CourseSet set = new Gson().fromJson("{\"id\":6,\"name\":\"教师招聘\",\"prefix\":\"jszp\",\"multiQuiz\":true}", CourseSet.class);
        QuizCourseSetNavigator.openQuizSelect(host, false, true, set, null);
        Activity a = Screens.start(shadowOf(host).getNextStartedActivityForResult().intent);
        android.widget.ExpandableListView list = a.findViewById(R.id.quiz_select_list);
        Backend.await("the groups", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        a.findViewById(R.id.title_bar_right_text).performClick();
        Backend.await("the saved quiz", () -> unnamed.UserSession.getInstance().getUser().getQuiz() != null);
        assertEquals(11, unnamed.UserSession.getInstance().getUser().getQuiz().getId());
    }

    @Test
    public void quizChoiceWithoutACourseSetIsRefused() {
        // Opening the normal quiz choice without a course set finishes it at once with the
        // illegal_call toast.
        Activity a = Screens.open("/quiz/select/normal");
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.illegal_call)));
    }

    @Test
    public void candidateQuizzesReturnThePickedQuiz() {
        FragmentActivity host = host();
        // The subject's own name is "教资", but the screen's title comes from its course set,
        // "教师资格". The two quizzes have ids 7 and 8.
        Subject subject = subject("{\"name\":\"教资\",\"appItemVO\":{\"icon\":\"i\",\"courseSet\":{\"id\":5,\"name\":\"教师资格\",\"prefix\":\"jszg\",\"multiQuiz\":true}}}");
        com.vallenix.android.business.common.model.Quiz q1 = new Gson().fromJson("{\"id\":7,\"name\":\"小学\"}", com.vallenix.android.business.common.model.Quiz.class);
        com.vallenix.android.business.common.model.Quiz q2 = new Gson().fromJson("{\"id\":8,\"name\":\"中学\"}", com.vallenix.android.business.common.model.Quiz.class);
        QuizCourseSetNavigator.openQuizSelectV4(host, null, subject, Arrays.asList(q1, q2));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(QuizSelectV4Activity.class.getName(), intent.getComponent().getClassName());
        Activity a = Screens.start(intent);
        assertEquals("教师资格", title(a));
        RecyclerView list = a.findViewById(R.id.list_view);
        // A RecyclerView creates no rows until it is measured and laid out, so both steps run
        // before row 1, quiz 8, is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        FavoriteQuiz pick = shadowOf(a).getResultIntent().getParcelableExtra("selected.subject");
        assertEquals(8, pick.getQuiz().getId());
    }

    /** The single-question correction lists the essay's question types; a type opens its questions. */
    @Test
    public void essaySingleKeyPointsListTheQuestionTypesThatLeadToTheirQuestions() {
        // The single-question correction screen titled "单题批改" must list both "归纳概括" and "综合分析".
        // Clicking "综合分析" starts QuestionListActivity, which then loads that type's question.
        Activity single = Screens.open("/essay/single/keypoint");
        assertEquals("单题批改", title(single));
        Screens.assertShown(single.findViewById(R.id.title_bar));
        Backend.await("the question types", () -> shows(single, "归纳概括") && shows(single, "综合分析"));
        click(single, "综合分析");
        Activity questions = Screens.start(shadowOf(single).getNextStartedActivity());
        assertEquals(com.vallenix.android.essay.feature.question.list.QuestionListActivity.class, questions.getClass());
        Backend.await("the type's question", () -> shows(questions, "分析该县发展特色农业的经验"));
    }

    /** The fragment correction's key point, with no correction left, practises its question type's questions (先练习). */
    @Test
    public void essayFragmentKeyPointPractisesItsQuestionTypesQuestions() {
        // The fragment correction screen titled "片段批改" opens a dialog when "归纳概括" is clicked. The
        // dialog's negative button reads "先练习".
        Activity pdpg = Screens.open("/essay/pdpg/keypoint");
        assertEquals("片段批改", title(pdpg));
        Backend.await("the key points", () -> shows(pdpg, "归纳概括"));
        click(pdpg, "归纳概括");
        Backend.await("the buy dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView practise = dialog.findViewById(R.id.dialog_negative_btn);
        assertEquals("先练习", practise.getText().toString());
        practise.performClick();
        // The start happens after the dialog's click is handled, so the test peeks until an intent
        // appears and then takes it.
        Backend.await("the exercise", () -> shadowOf(pdpg).peekNextStartedActivity() != null);
        Intent intent = shadowOf(pdpg).getNextStartedActivity();
        // The question ids arrive as the string "[201]" rather than as a list extra.
        assertEquals("[201]", intent.getStringExtra("questionIds")); // the seed's 归纳概括 question
        Activity exercise = Screens.start(intent);
        assertEquals(com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity.class, exercise.getClass());
        // The exercise shows the type, a "1/1" counter, the material and the keyboard, and it must
        // stay open.
        Backend.await("its question's material", () -> shows(exercise, "归纳概括") && shows(exercise, "1/1"));
        Screens.assertShown(exercise.findViewById(R.id.material_content));
        Screens.assertShown(exercise.findViewById(R.id.keyboard_view));
        assertFalse(exercise.isFinishing());
    }
}
