package com.live.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.live.puzzle.feature.exchange.ExchangeCouponActivity;
import com.live.puzzle.feature.exchange.ExchangeHistoryActivity;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.CommonEvent;
import com.live.puzzle.model.User;
import com.live.puzzle.receiver.NetWorkStateReceiver;
import com.live.puzzle.ui.HPActivity;
import com.live.puzzle.ui.MainActivity;
import com.vallenix.android.kyzz.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import unnamed.UserSession;

/**
 * live-quiz: its screens opened by the intents the game builds, with the game's user signed in (as its
 * login does). LiveActivity is left out: its player view loads a native codec library.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQuizScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
        // the game's user store is a process-wide singleton: each test starts signed out of the game
        UserManager.getIns().logout(RuntimeEnvironment.getApplication());
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        UserSession.getInstance().setUser(null);
    }

    private static void gameLogin() {
        UserManager.getIns().login(new Gson().fromJson(
                "{\"userId\":7,\"shareCode\":\"AB12\",\"lifePoints\":3,\"sessionToken\":\"t7\"}", User.class));
    }

    private static Activity start(Class<? extends Activity> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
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

    /**
     * Taps a view whose click the screen's view binding joined: the binding's listener ignores taps
     * until a message it posted re-arms it, and a test's end drops that message, so it is re-armed here.
     */
    static void tapBound(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    @Test
    public void homeClosesWithoutTheGameLogin() {
        assertTrue(start(MainActivity.class).isFinishing());
    }

    /** Takes the game's events as its screens do. */
    public static class Events {
        final java.util.List<String> actions = new java.util.ArrayList<>();

        @Subscribe
        public void onEvent(CommonEvent event) {
            actions.add(event.action);
        }
    }

    @Test
    public void homeStaysForTheGameUserAndItsReceiverReportsTheNetwork() {
        gameLogin();
        Activity home = start(MainActivity.class);
        assertFalse(home.isFinishing());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo connected = cm.getActiveNetworkInfo();
            new NetWorkStateReceiver().onReceive(home, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            shadowOf(cm).setActiveNetworkInfo(null);
            new NetWorkStateReceiver().onReceive(home, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            assertTrue(connected.isConnected());
            assertEquals(java.util.Arrays.asList("NET_WORK_CONNECTED", "NET_WORK_DISCONNECTED"), events.actions);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void homeOpensReviveCardsAndWantsAStreamToGoLive() {
        gameLogin();
        Activity home = start(MainActivity.class);
        tapBound(home.findViewById(R.id.layoutCenterHP));
        assertEquals(HPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Screens.idle();
        tapBound(home.findViewById(R.id.btnLiveNow));
        assertTrue(home.isFinishing());
    }

    @Test
    public void reviveCardsShowTheUsersCodeAndLives() {
        gameLogin();
        Activity hp = start(HPActivity.class);
        assertEquals("复活卡", ((TextView) hp.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("AB12", ((TextView) hp.findViewById(R.id.tvInvite)).getText().toString());
        assertEquals("3", ((TextView) hp.findViewById(R.id.tvHP)).getText().toString());
    }

    @Test
    public void exchangeOpensItsHistory() {
        gameLogin();
        Activity exchange = start(ExchangeCouponActivity.class);
        exchange.findViewById(R.id.history_tv).performClick();
        Intent next = shadowOf(exchange).getNextStartedActivity();
        assertEquals(ExchangeHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Screens.start(next).isFinishing());
    }

    @Test
    public void withdrawWaitsForTheBalance() {
        gameLogin();
        Activity withdraw = Screens.open("/balance/withdraw");
        settle(withdraw, 2);
        assertFalse(withdraw.isFinishing());
    }
}
