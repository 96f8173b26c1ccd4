package com.vallenix.android.module.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.pk.activity.PKHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.R;
import unnamed.UserSession;

/** interview-pk, PK and quests: each screen opened by its route, signed in; no backend, so requests fail. */
@RunWith(RobolectricTestRunner.class)
public class PkScreensTest {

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

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString();
    }

    @Test
    public void pkHomeShowsItsErrorAndStillOpensHistory() {
        Activity home = Screens.open("/kaoyan/pk/home");
        settle(home, 4);
        assertEquals(View.GONE, home.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.white_float_bar).getVisibility());
        home.findViewById(R.id.white_pk_history_btn).performClick();
        assertEquals(PKHistoryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pkRankAndHistoryShowTheirLists() {
        Activity rank = Screens.open("/kaoyan/pk/rank");
        assertEquals(2, ((ViewPager) rank.findViewById(R.id.viewPager)).getAdapter().getCount());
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

    @Test
    public void matchesAndResultsCloseWhenTheyCannotLoad() {
        for (String path : new String[]{"/kaoyan/pk/match", "/kaoyan/pk/result", "/kaoyan/quest/1/pk/match",
                "/kaoyan/quest/pk/result", "/kaoyan/quest/rank"}) {
            Activity a = Screens.open(path);
            settle(a, 10);
            assertTrue(path, a.isFinishing());
        }
    }

    @Test
    public void pkResultOfAMatchGoesBackFromItsBar() {
        Activity result = Screens.open("/kaoyan/pk/result?pkId=3&sheetId=4&from=1");
        assertFalse(result.isFinishing());
        result.findViewById(R.id.white_back_btn).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void questHomeAndItsRecords() {
        Activity home = Screens.open("/kaoyan/quest/home/1");
        settle(home, 3);
        assertFalse(home.isFinishing());
        assertEquals("挑战历史", title(Screens.open("/kaoyan/quest/pk/histories")));
        assertEquals("获奖记录", title(Screens.open("/kaoyan/quest/pk/bonus")));
    }
}
