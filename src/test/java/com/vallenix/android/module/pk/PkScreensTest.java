package com.vallenix.android.module.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.account.ui.PositionSpinner;
import com.vallenix.android.module.pk.activity.PKHistoryActivity;
import com.vallenix.android.module.pk.activity.PKHomeActivity;
import com.vallenix.android.module.pk.activity.PKMatchActivity;
import com.vallenix.android.module.pk.activity.PKPositionSelectActivity;
import com.vallenix.android.module.pk.quest.pk.QuestMatchActivity;
import com.vallenix.android.module.pk.quest.pk.QuestResultActivity;
import com.vallenix.android.uni.feature.pk.question.QuestQuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.PkSocketManager;
import unnamed.R;
import unnamed.UserSession;

/**
 * interview-pk, PK and quests: each screen opened by its route, signed in, on the stand-in's PK
 * (server.Interview: the seed's PK kinds, rank, positions and quest, and the histories; server.PkSocket:
 * the matches, played over the PK socket against the seed's robot).
 */
@RunWith(RobolectricTestRunner.class)
public class PkScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The user store and the PK socket outlive a test: sign out and leave PK, so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        PkSocketManager.getInstance().disconnect();
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end and their results reach the main thread (or the screen close). */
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

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a row of a list under the view, made and bound by the list's adapter, holds the text (lists are not laid out here). */
    static boolean lists(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (shows(holder.itemView, text)) {
                    return true;
                }
            }
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, (ViewGroup) view), text)) {
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (lists(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void awaitShown(Activity a, String text) {
        Backend.await("\"" + text + "\" on screen", () -> shows(a.getWindow().getDecorView(), text));
    }

    static void awaitListed(Activity a, String text) {
        Backend.await("\"" + text + "\" in a list", () -> lists(a.getWindow().getDecorView(), text));
    }

    @Test
    public void pkHomeShowsTheUsersPortalAndOpensHistory() {
        Activity home = Screens.open("/kaoyan/pk/home");
        awaitShown(home, "随机PK");
        awaitShown(home, "暂未选择职位");
        for (int id : new int[]{R.id.name, R.id.pk_status, R.id.rank_btn, R.id.random_pk_title, R.id.random_pk_btn, R.id.black_pk_history_btn}) {
            Screens.assertShown(home.findViewById(id));
        }
        home.findViewById(R.id.white_pk_history_btn).performClick();
        assertEquals(PKHistoryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A portal that failed to load (no server answers) is shown once a return to the screen loads it. */
    @Test
    public void pkHomeShowsThePortalThatLoadsAfterAFailedLoad() throws Exception {
        String server = System.getProperty(FbAppConfig.SERVER_PROPERTY);
        ActivityController<PKHomeActivity> controller;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty(FbAppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            controller = Robolectric.buildActivity(PKHomeActivity.class, Screens.routed("/kaoyan/pk/home")).setup();
            awaitShown(controller.get(), "数据请求失败");
        } finally {
            System.setProperty(FbAppConfig.SERVER_PROPERTY, server);
        }
        Activity home = controller.pause().resume().get();
        awaitShown(home, "今天胜利0场");
        Screens.idle();
        Screens.assertShown(home.findViewById(R.id.random_pk_title));
        assertFalse(shows(home.getWindow().getDecorView(), "数据请求失败"));
    }

    @Test
    public void pkRankShowsTheChartAndHistoryOpens() {
        Activity rank = Screens.open("/kaoyan/pk/rank");
        assertEquals(2, ((ViewPager) rank.findViewById(R.id.viewPager)).getAdapter().getCount());
        // a new user: the chart of who won (if anyone) or its hint
        Backend.await("the chart", () -> rank.findViewById(R.id.my_rank_card).isShown() || rank.findViewById(R.id.empty_container).isShown());
        Screens.idle();
        Screens.assertShown(rank.findViewById(R.id.title_bar_tab_layout));
        Activity history = Screens.open("/kaoyan/pk/history");
        assertFalse(history.isFinishing());
    }

    @Test
    public void positionSelectNeedsThePositionInfo() {
        Activity select = Screens.open("/kaoyan/pk/position/select");
        assertTrue(select.isFinishing());
        Activity choosing = Screens.open("/kaoyan/pk/position/select?pkPositionInfo=%7B%7D");
        assertFalse(choosing.isFinishing());
        assertEquals(choosing.getString(R.string.pk_choose_position_to_start_pk),
                ((TextView) choosing.findViewById(R.id.position_info_desc)).getText().toString());
    }

    /** Picks a position of a level by taps: its spinner, then the position's row in the spinner's popup. */
    private static void choose(PKPositionSelectActivity select, int level, String position) {
        ViewGroup spinners = select.findViewById(R.id.select_contianer);
        Backend.await("level " + level + "'s positions", () -> spinners.getChildCount() > level);
        Screens.idle();
        PositionSpinner spinner = (PositionSpinner) spinners.getChildAt(level);
        Screens.assertShown(spinner.findViewById(R.id.text_keyword));
        spinner.findViewById(R.id.container).performClick();
        Screens.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), position)) {
                row = rows.getChildAt(i).findViewById(R.id.textview);
            }
        }
        Screens.assertShown(row);
        row.performClick();
        assertFalse(popup.isShowing());
        assertEquals(position, ((TextView) spinner.findViewById(R.id.text_keyword)).getText().toString());
    }

    /** Picks the position on its select screen as the user does, and opens the PK home that shows it. */
    private static Activity positionChosen() {
        PKPositionSelectActivity select = (PKPositionSelectActivity) Screens.open("/kaoyan/pk/position/select?pkPositionInfo=%7B%7D");
        choose(select, 0, "北京");
        choose(select, 1, "北京市税务局科员");
        Screens.idle();
        Screens.assertShown(select.findViewById(R.id.select_contianer).findViewById(R.id.text_keyword));
        TextView finish = select.findViewById(R.id.btn_finish);
        Screens.assertShown(finish);
        assertEquals("确定", finish.getText().toString());
        finish.performClick();
        Backend.await("the position stored", select::isFinishing);
        Activity home = Screens.open("/kaoyan/pk/home");
        awaitShown(home, "北京");
        return home;
    }

    @Test
    public void aPositionChosenIsMatchedInPositionPkAndWinsRankTheUsersInItOnTheHomeAndTheChart() throws Exception {
        Activity home = positionChosen();
        // position PK from the home: matched in the chosen position, and a win ranks the user in it
        home.findViewById(R.id.position_pk_btn).performClick();
        Activity match = Screens.start(shadowOf(home).getNextStartedActivity());
        Activity question = matched(match);
        assertEquals("北京 - 北京市税务局科员", ((TextView) match.findViewById(R.id.pk_organization)).getText().toString());
        assertEquals("北京市税务局科员", ((TextView) match.findViewById(R.id.pk_position)).getText().toString());
        assertEquals("当前级别我的排名\n1", ((TextView) match.findViewById(R.id.my_rank)).getText().toString());
        awaitShown(answered(question), "击败对手，在北京市税务局科员排名中升至1名！");
        home = Screens.open("/kaoyan/pk/home");
        awaitShown(home, "当前排名：1/1");
        awaitShown(home, "排名第1名"); // no user of the run wins twice
        // another user in the position, with no win yet, ranks after the first
        PkSocketManager.getInstance().disconnect();
        Screens.signIn();
        home = positionChosen();
        awaitShown(home, "当前排名：2/2");
        home.findViewById(R.id.position_pk_btn).performClick();
        match = Screens.start(shadowOf(home).getNextStartedActivity());
        matched(match);
        assertEquals("当前级别我的排名\n2", ((TextView) match.findViewById(R.id.my_rank)).getText().toString());
        // the chart's tabs (today, this week): a winner of one match heads them, and this user is not on them
        ViewGroup tabs = Screens.open("/kaoyan/pk/rank").findViewById(R.id.viewPager);
        for (int i = 0; i < 2; i++) {
            View tab = tabs.getChildAt(i);
            TextView mine = tab.findViewById(R.id.my_rank);
            Backend.await("the user's own row", () -> mine.getText().length() > 0);
            AdapterView<?> chart = tab.findViewById(R.id.rank_list);
            View head = chart.getAdapter().getView(0, null, chart);
            assertEquals("1 1", ((TextView) head.findViewById(R.id.rank)).getText() + " "
                    + ((TextView) head.findViewById(R.id.win_count)).getText());
            assertEquals("暂未上榜 0", mine.getText() + " " + ((TextView) tab.findViewById(R.id.my_win_count)).getText());
        }
        Screens.assertShown(tabs.findViewById(R.id.rank_list));
    }

    @Test
    public void matchesAndResultsCloseWhenTheyCannotLoad() {
        for (String path : new String[]{"/kaoyan/pk/match", "/kaoyan/pk/result", "/kaoyan/quest/1/pk/match",
                "/kaoyan/quest/pk/result"}) {
            Activity a = Screens.open(path);
            settle(a, 10);
            assertTrue(path, a.isFinishing());
        }
    }

    @Test
    public void aResultThatCannotLoadShowsItsEmptyViewWithoutTheLoadingDialog() {
        androidx.fragment.app.FragmentActivity result = (androidx.fragment.app.FragmentActivity) Screens.open("/kaoyan/pk/result?pkId=1&sheetId=99999&from=1");
        Backend.await("the empty view", () -> result.findViewById(R.id.empty_container).isShown());
        Screens.idle();
        assertEquals(null, result.getSupportFragmentManager().findFragmentByTag("LoadingDataDialog"));
    }

    /**
     * Waits, on the matching screen (its ripple and the names it runs through), for the match against
     * the robot, shown with both players and the countdown, and for the countdown's end: the
     * questions' screen that it opens.
     */
    private static Activity matched(Activity match) throws Exception {
        TextView names = match.findViewById(R.id.curr_matching_position);
        // the names turn each half second of the screen's clock and the robot comes after two real ones:
        // the clock is moved on by half seconds, so that a slow machine sees the names before the robot
        Backend.await("the names run through", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return names.getText().length() > 0 || match.isFinishing();
        });
        for (int id : new int[]{R.id.back_btn, R.id.matching_ripple, R.id.curr_matching_position}) {
            Screens.assertShown(match.findViewById(id));
        }
        TextView rival = match.findViewById(R.id.rival_name);
        Backend.await("the robot as the rival", () -> "刷题小达人".equals(rival.getText().toString()));
        Screens.idle();
        for (int id : new int[]{R.id.my_avatar, R.id.rival_avatar, R.id.rival_name, R.id.pk_count_down_anim}) {
            Screens.assertShown(match.findViewById(id));
        }
        Backend.await("the countdown's end", match::isFinishing);
        return Screens.start(shadowOf(match).getNextStartedActivity());
    }

    /** The options of the question on screen, once they show. */
    private static ViewGroup options(Activity question, View shown) {
        Backend.await("a question's options", () -> {
            ViewGroup container = question.findViewById(R.id.option_container);
            return container != null && container.getChildCount() > 0 && container.getChildAt(0) != shown;
        });
        return (ViewGroup) ((ViewGroup) question.findViewById(R.id.option_container)).getChildAt(0);
    }

    /** Answers the match's two questions with their first options (right ones), and opens the result screen once it comes. */
    private static Activity answered(Activity question) {
        View first = options(question, null);
        ((ViewGroup) first).getChildAt(0).performClick();
        options(question, first).getChildAt(0).performClick();
        Backend.await("the result", () -> shadowOf(question).peekNextStartedActivity() != null);
        return Screens.start(shadowOf(question).getNextStartedActivity());
    }

    /** The view, once its screen has scrolled it into sight as the user scrolls to it. */

    /** Checks that a result screen shows the players' scores and its controls (scrolled to, as the user does), once the result is in. */
    private static void resultShown(Activity result) {
        awaitShown(result, "答对题数：2");
        awaitShown(result, result.getString(R.string.pk_victory_praise));
        Screens.idle();
        for (int id : new int[]{R.id.white_back_btn, R.id.share_btn, R.id.pk_result, R.id.pk_info, R.id.my_score,
                R.id.rival_score, R.id.rival_name, R.id.solution_all, R.id.solution_wrong, R.id.start_pk_btn}) {
            Screens.assertShown(Screens.scrolledTo(result.findViewById(id)));
        }
    }

    @Test
    public void aPkMatchIsMatchedPlayedAndItsResultAndHistoryShowIt() throws Exception {
        Activity question = matched(Screens.open("/kaoyan/pk/match?pkType=1"));
        options(question, null);
        Screens.idle();
        for (int id : new int[]{R.id.pk_time, R.id.question_panel, R.id.option_container}) { // the question's time, text and options
            Screens.assertShown(question.findViewById(id));
        }
        Activity result = answered(question);
        resultShown(result);
        Screens.assertShown(Screens.scrolledTo(result.findViewById(R.id.action_btn)));
        TextView again = result.findViewById(R.id.start_pk_btn);
        assertEquals("再来一局", again.getText().toString());
        again.performClick();
        Intent rematch = shadowOf(result).getNextStartedActivity();
        assertEquals(PKMatchActivity.class.getName(), rematch.getComponent().getClassName());
        assertTrue(result.isFinishing());
        Activity history = Screens.open("/kaoyan/pk/history");
        awaitShown(history, "100 VS 50");
        Screens.idle();
        assertEquals("PK记录", title(history));
        for (int id : new int[]{R.id.title_bar_title, R.id.pk_name, R.id.pk_rank, R.id.pk_result, R.id.pk_time}) {
            Screens.assertShown(history.findViewById(id));
        }
    }

    @Test
    public void aQuestMatchShowsInItsHistoryTheQuestHomeAndRankButNotInThePkWins() throws Exception {
        Activity question = matched(Screens.open("/kaoyan/quest/51/pk/match?pkType=4"));
        assertEquals(QuestQuestionActivity.class, question.getClass());
        options(question, null);
        Screens.idle();
        for (int id : new int[]{R.id.svga_tip_view, R.id.question_panel, R.id.option_container}) { // the time's tip, the question and its options
            Screens.assertShown(question.findViewById(id));
        }
        Activity result = answered(question);
        assertEquals(QuestResultActivity.class, result.getClass());
        resultShown(result);
        result.findViewById(R.id.start_pk_btn).performClick(); // back to the quest for another
        assertTrue(result.isFinishing());
        assertEquals(1, shadowOf(result).getResultCode());
        Activity histories = Screens.open("/kaoyan/quest/pk/histories");
        awaitListed(histories, "言语理解");
        Screens.idle();
        for (int id : new int[] {R.id.title_bar, R.id.list_view}) {
            Screens.assertShown(histories.findViewById(id));
        }
        // the home: the user's standing (rank, score, wins) and the users who played today
        Activity home = Screens.open("/kaoyan/quest/home/1");
        awaitShown(home, "剩余次数 X 2");
        awaitShown(home, "1人参加挑战");
        String standing = "";
        for (int id : new int[]{R.id.rank, R.id.score, R.id.win_count}) {
            standing += ((TextView) home.findViewById(id)).getText() + " ";
        }
        assertEquals("1 100 1 ", standing);
        TextView myScore = ((ViewGroup) Screens.open("/kaoyan/quest/rank").findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.my_bonus);
        Backend.await("the user's score of today in their own row", () -> "100 分".equals(myScore.getText().toString()));
        // a PK win as well: the PK home and the chart's today tab count it alone, quests aside
        answered(matched(Screens.open("/kaoyan/pk/match?pkType=1")));
        awaitShown(Screens.open("/kaoyan/pk/home"), "今天胜利1场  排名第1名");
        TextView wins = ((ViewGroup) Screens.open("/kaoyan/pk/rank").findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.my_win_count);
        Backend.await("the user's wins of today in their own row", () -> "1".equals(wins.getText().toString()));
        // another user's quest match
        PkSocketManager.getInstance().disconnect();
        Screens.signIn();
        answered(matched(Screens.open("/kaoyan/quest/51/pk/match?pkType=4")));
        awaitShown(Screens.open("/kaoyan/quest/home/1"), "2人参加挑战");
    }

    @Test
    public void pkResultOfAMatchGoesBackFromItsBar() {
        Activity result = Screens.open("/kaoyan/pk/result?pkId=3&sheetId=4&from=1");
        assertFalse(result.isFinishing());
        result.findViewById(R.id.white_back_btn).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aQuestStartsFromItsHomeAndItsRecordsOpen() {
        Activity home = Screens.open("/kaoyan/quest/home/1");
        awaitShown(home, "剩余次数 X 3");
        TextView quest = home.findViewById(R.id.quest);
        assertEquals("立即挑战", quest.getText().toString());
        for (View shown : new View[]{quest, home.findViewById(R.id.title), home.findViewById(R.id.time),
                home.findViewById(R.id.quest_join_count), home.findViewById(R.id.history_list)}) {
            Screens.assertShown(shown);
        }
        quest.performClick();
        Intent match = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestMatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("51", String.valueOf(match.getExtras().get("questId")));
        assertEquals("挑战历史", title(Screens.open("/kaoyan/quest/pk/histories")));
        Activity bonus = Screens.open("/kaoyan/quest/pk/bonus");
        assertEquals("获奖记录", title(bonus));
        Screens.idle();
        for (int id : new int[] {R.id.title_bar, R.id.hint}) { // no bonus won yet: the list's hint
            Screens.assertShown(bonus.findViewById(id));
        }
    }

    @Test
    public void questRankShowsTheRank() {
        Activity rank = Screens.open("/kaoyan/quest/rank");
        awaitShown(rank, "0 分"); // a new user's score of today
        Screens.idle();
        Screens.assertShown(rank.findViewById(R.id.today));
        Screens.assertShown(rank.findViewById(R.id.rank_state));
    }
}
