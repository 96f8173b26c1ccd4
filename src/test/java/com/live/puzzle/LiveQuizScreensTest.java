/*
 * Drives the live quiz game's screens under Robolectric. Each test signs into the app, and most
 * also sign into the game through gameLogin, which runs its config call and returns the home
 * intent that call starts. Tests then start those screens and poll with Backend.await until
 * backend data reaches their views. The game's UserManager and the app's UserSession are shared by
 * the whole process, so they are reset before and after every test. Taps on ButterKnife-bound
 * views go through tapBound, and dialogs are found by fragment tag through dialog or by class
 * through confirm.
 */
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
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.live.puzzle.common.YuanLive;
import com.live.puzzle.feature.exchange.ExchangeCouponActivity;
import com.live.puzzle.feature.exchange.ExchangeDialog;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.CommonEvent;
import com.live.puzzle.receiver.NetWorkStateReceiver;
import com.live.puzzle.ui.HPActivity;
import com.live.puzzle.ui.LiveActivity;
import com.live.puzzle.ui.MainActivity;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import unnamed.AppResources;
import unnamed.UserSession;

/**
 * live-quiz: its screens opened by the intents the game builds, with the game's user signed in through its
 * own config and login, on the backend stand-in's game data; the live round is played by the stand-in's
 * round host over the game's socket (its player shows no frames under the host).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQuizScreensTest {

    @Before
    public void signIn() {
        // The app sign-in runs before the game's logout, so each test has an app user but no game
        // user; homeClosesWithoutTheGameLogin depends on that state.
        Screens.signIn();
        // the game's user store is a process-wide singleton: each test starts signed out of the game
        UserManager.getIns().logout(RuntimeEnvironment.getApplication());
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        // Only the app session's user is cleared here; the game's UserManager is cleared by the
        // next test's signIn.
        UserSession.getInstance().setUser(null);
    }

    /** Signs in to the game as the app does (its config, then its login on the backend stand-in); the home it opens. */
    private static Intent gameLogin() {
        // A bare Activity is built only to serve as the Context for getConfig and as the shadow
        // whose started activities are read below.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        YuanLive.getInstance().getConfig(new WeakReference<Context>(from));
        // A one-element array lets the lambda store the intent it saw, since a lambda can only
        // capture effectively final locals.
        Intent[] home = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null value is
        // kept in home[0] at the moment it is read.
        Backend.await("the game's sign-in", () -> (home[0] = shadowOf(from).getNextStartedActivity()) != null);
        return home[0];
    }

    private static Activity start(Class<? extends Activity> screen) {
        // Starts a screen by explicit class with no extras, for screens that read everything they
        // show from the signed-in stores.
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Taps a view whose click the screen's view binding joined: the binding's listener ignores taps
     * until a message it posted re-arms it, and a test's end drops that message, so it is re-armed here.
     */
    static void tapBound(View view) {
        try {
            // DebouncingOnClickListener keeps one static enabled flag for every bound listener, so
            // forcing it true lets this click through whatever state an earlier click left.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the test fails here rather than sending a tap
            // that might be dropped without notice.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    @Test
    public void homeClosesWithoutTheGameLogin() {
        // signIn has logged the game out, so MainActivity finishes itself as soon as it is
        // created.
        assertTrue(start(MainActivity.class).isFinishing());
    }

    /** Takes the game's events as its screens do. */
    public static class Events {
        /**
         * Actions are recorded in delivery order; the network test compares the whole list, so an
         * extra or repeated event makes it fail.
         */
        final java.util.List<String> actions = new java.util.ArrayList<>();

        @Subscribe
        public void onEvent(CommonEvent event) {
            actions.add(event.action);
        }
    }

    @Test
    public void homeShowsThePlayerAndTheRoundOnAir() {
        // The intent comes from gameLogin, so this is the screen the app itself chose to open, and
        // its class is checked next.
        Activity home = Screens.start(gameLogin());
        assertEquals(MainActivity.class, home.getClass());
        // layoutAir turns visible only after the backend reports a round on air, which arrives
        // separately from the player data awaited next.
        Backend.await("the round on air", () -> home.findViewById(R.id.layoutAir).getVisibility() == View.VISIBLE);
        // Awaiting the balance text shows that the player request has finished and its data has
        // been bound to the view.
        Backend.await("the player", () -> "15".equals(((TextView) home.findViewById(R.id.tvBalance)).getText().toString()));
        assertEquals("1", ((TextView) home.findViewById(R.id.tvHP)).getText().toString());
        // Each of these header and action views must be shown once the data is in, not merely
        // present in the layout.
        for (int id : new int[]{R.id.tvBalance, R.id.tvHP, R.id.tvWeeklyRank, R.id.btnLiveNow, R.id.btnRank, R.id.btnInvite}) {
            Screens.assertShown(home.findViewById(id));
        }
    }

    @Test
    public void aTappedPushForTheGameIsReportedAndOpensItsHome() {
        // Keeps the backend handle so that push-click reports can be counted before and after the
        // tap.
        server.BackendServer backend = Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Screens.open("/home"); // the user in the app when the push is tapped
        // Drains every intent started while /home opened, so the next intent read later is the one
        // the push tap produced.
        while (shadowOf((android.app.Application) app).getNextStartedActivity() != null) {
            // what home opened by itself
        }
        // Counting the reports already seen lets the later await require a strict increase, which
        // ignores reports from earlier steps.
        int reported = backend.count("POST keapi.service.example/push/android/push/click");
        com.xiaomi.mipush.sdk.MiPushMessage message = new com.xiaomi.mipush.sdk.MiPushMessage();
        // These extras name a native route to the game's main screen along with a push id; the
        // receiver turns them into a start of MainActivity.
        message.getExtra().put("type", "native");
        message.getExtra().put("url", "/livepuzzle/main");
        message.getExtra().put("pushId", "7");
        // The receiver is called directly with the click action and the message extra, in the form
        // the push library would deliver them.
        new com.vallenix.android.uni.feature.xiaomiPush.notify.HandleXiaomiMessageReceiver()
                .onReceive(app, new Intent("com.xiaomi.action.click.push").putExtra("push.message", message));
        Intent[] home = new Intent[1];
        Backend.await("the game's home", () -> (home[0] = shadowOf((android.app.Application) app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        // The click report is awaited separately because its request may finish after the activity
        // start has been seen.
        Backend.await("the tap's report", () -> backend.count("POST keapi.service.example/push/android/push/click") > reported);
        Activity game = Screens.start(home[0]);
        Backend.await("the player", () -> "15".equals(((TextView) game.findViewById(R.id.tvBalance)).getText().toString()));
        Screens.assertShown(game.findViewById(R.id.tvBalance));
        // No network-error toast may appear while the game's home loads from the push route.
        assertFalse(ShadowToast.showedToast(app.getString(unnamed.R.string.tip_load_failed_network_error)));
    }

    @Test
    public void homeInviteOpensTheShareDialogWithTheUsersCode() {
        // The cast is needed because dialogs are looked up in the support fragment manager.
        FragmentActivity home = (FragmentActivity) Screens.start(gameLogin());
        tapBound(home.findViewById(R.id.btnInvite));
        // Idling lets the dialog fragment's commit and show run before the dialog is looked up.
        Screens.idle();
        android.app.Dialog share = dialog(home, "ShareDialog");
        TextView code = share.findViewById(R.id.tvInvite);
        // The shown invite code must equal the share code of the signed-in game user.
        assertEquals(UserManager.getIns().getUser().getShareCode(), code.getText().toString());
        Screens.assertShown(code);
        Screens.assertShown(share.findViewById(R.id.btn_wx));
        tapBound(share.findViewById(R.id.btn_cancel));
        Screens.idle();
        // After cancel the fragment has left the manager, so dialog returns null.
        assertEquals(null, dialog(home, "ShareDialog"));
    }

    /** The screen that home opens by itself once the round is on air. */
    private static Intent roundOnAir(Activity home) {
        Intent[] live = new Intent[1];
        // Consumes the LiveActivity intent that home starts by itself, so later reads of started
        // activities do not see it.
        Backend.await("the round on air", () -> (live[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), live[0].getComponent().getClassName());
        return live[0];
    }

    /** Lets the round's time pass a second a step (the screen shows each message 13 s after it came) until the condition holds. */
    private static void play(String what, java.util.function.BooleanSupplier condition) {
        Backend.await(what, () -> {
            // Each poll runs the looper's queued messages before checking, so the question and
            // results posted with a delay get their turn.
            Screens.idle();
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null when the id is not in the current layout, so an equals call on a literal is
        // false rather than throwing.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The round's three jobs in one run (a round is played once): its question, the win dialog, the winnings on home. */
    @Test
    public void liveAsksTheRoundsQuestionAndTheRightAnswerWinsThePrizeThatHomeShows() {
        // Chains the login, the home it opens and the live screen that home starts, so the round
        // played is the one the backend has on air.
        FragmentActivity live = (FragmentActivity) Screens.start(roundOnAir(Screens.start(gameLogin())));
        // The question text arrives over the socket and is shown only after its delay, which is
        // why play is used here instead of a plain await.
        play("the question", () -> "“学而时习之”出自哪部典籍？".equals(text(live, R.id.tvMessage)));
        assertEquals("《论语》", text(live, R.id.answer1));
        for (int id : new int[]{R.id.tvMessage, R.id.answer0, R.id.answer1, R.id.answer2, R.id.tvRevive}) {
            Screens.assertShown(live.findViewById(id));
        }
        // The answer buttons are bound views, so the tap goes through tapBound to avoid the
        // debounce swallowing it.
        tapBound(live.findViewById(R.id.answer1));
        play("the win", () -> dialog(live, "mWinDialog") != null);
        assertEquals("太棒了! 你赢了!", ((TextView) dialog(live, "mWinDialog").findViewById(R.id.tvTitle)).getText().toString());
        // A fresh home opened through the game's login loads the balance again after the win.
        Activity home = Screens.start(gameLogin());
        // The balance rises from 15 to 1015, so this round's prize is 1000; tvTipBonus then
        // announces the next round's prize.
        Backend.await("the winnings", () -> "1015".equals(text(home, R.id.tvBalance)));
        Backend.await("the next round", () -> "5000 奖学金".equals(text(home, R.id.tvTipBonus)));
    }

    @Test
    public void homeStaysForTheGameUserAndItsReceiverReportsTheNetwork() {
        Activity home = Screens.start(gameLogin());
        assertFalse(home.isFinishing());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Keeps the active network info from before it is removed, to check it was connected
            // when the first broadcast ran.
            NetworkInfo connected = cm.getActiveNetworkInfo();
            // The first broadcast, with a network present, must post NET_WORK_CONNECTED.
            new NetWorkStateReceiver().onReceive(home, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // With no active network, the second broadcast must post NET_WORK_DISCONNECTED.
            shadowOf(cm).setActiveNetworkInfo(null);
            new NetWorkStateReceiver().onReceive(home, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            assertTrue(connected.isConnected());
            assertEquals(java.util.Arrays.asList("NET_WORK_CONNECTED", "NET_WORK_DISCONNECTED"), events.actions);
        } finally {
            // Unregistering in finally stops the default EventBus from delivering to this
            // subscriber in later tests, even when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void homeOpensReviveCards() {
        Activity home = Screens.start(gameLogin());
        // Waiting for the on-air start also consumes LiveActivity's intent, so the activity read
        // after the tap is the one the tap opened.
        roundOnAir(home);
        tapBound(home.findViewById(R.id.layoutCenterHP));
        assertEquals(HPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviveCardsShowTheUsersCodeAndLives() {
        // The login is run only for its effect: UserManager then holds the user whose share code
        // and lives the screen reads.
        gameLogin();
        Activity hp = start(HPActivity.class);
        assertEquals("复活卡", ((TextView) hp.findViewById(R.id.tvTitle)).getText().toString());
        String code = UserManager.getIns().getUser().getShareCode();
        // An empty code would match an empty view in the next check, so it is ruled out first.
        assertFalse(code.isEmpty());
        assertEquals(code, ((TextView) hp.findViewById(R.id.tvInvite)).getText().toString());
        assertEquals("1", ((TextView) hp.findViewById(R.id.tvHP)).getText().toString());
        for (int id : new int[]{R.id.tvTitle, R.id.tvHP, R.id.tvInvite, R.id.btnConfirm}) {
            Screens.assertShown(hp.findViewById(id));
        }
    }

    @Test
    public void exchangeTradesWinningsForACouponThatTheHistoryLists() {
        gameLogin();
        FragmentActivity exchange = (FragmentActivity) start(ExchangeCouponActivity.class);
        TextView balance = exchange.findViewById(R.id.balance_value);
        // The balance shown with the currency sign is the same 15 that home shows for the player.
        Backend.await("the offer", () -> "￥15".equals(balance.getText().toString()));
        RecyclerView coupons = exchange.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> offers = coupons.getAdapter();
        // Creates and binds the first offer's view holder directly, instead of depending on the
        // list's layout, to reach its use button.
        RecyclerView.ViewHolder offer = offers.createViewHolder(coupons, offers.getItemViewType(0));
        offers.bindViewHolder(offer, 0);
        offer.itemView.findViewById(R.id.use).performClick();
        Screens.idle();
        // Confirms the ExchangeDialog that the use button opened.
        confirm(exchange, ExchangeDialog.class);
        // The balance falls from 15 to 5, so the first offer costs 10.
        Backend.await("the exchange", () -> "￥5".equals(balance.getText().toString()));
        exchange.findViewById(R.id.history_tv).performClick();
        Activity history = Screens.start(shadowOf(exchange).getNextStartedActivity());
        RecyclerView exchanged = history.findViewById(R.id.recycler_view);
        // Waits until the history's adapter holds a single entry.
        Backend.await("the history", () -> exchanged.getAdapter().getItemCount() == 1);
    }

    @Test
    public void withdrawShowsTheBalanceAndIsRefused() {
        gameLogin();
        FragmentActivity withdraw = (FragmentActivity) Screens.open("/balance/withdraw");
        // The balance arrives in a dialog tagged exchangeNotifyDialog, which exists only after the
        // balance request finishes.
        Backend.await("the balance", () -> dialog(withdraw, "exchangeNotifyDialog") != null);
        android.app.Dialog notify = dialog(withdraw, "exchangeNotifyDialog");
        assertEquals("15元", ((TextView) notify.findViewById(R.id.balance_value)).getText().toString());
        Screens.assertShown(notify.findViewById(R.id.balance_value));
        Screens.assertShown(notify.findViewById(R.id.withdraw_btn));
        // The withdraw button brings up the form dialog tagged mBalanceDialog once the looper
        // runs.
        notify.findViewById(R.id.withdraw_btn).performClick();
        Screens.idle();
        android.app.Dialog form = dialog(withdraw, "mBalanceDialog");
        android.widget.EditText name = form.findViewById(R.id.etName);
        Screens.assertShown(name);
        Screens.assertShown(form.findViewById(R.id.btnSubmit));
        name.setText("张三");
        ((TextView) form.findViewById(R.id.etAccount)).setText("13800000000");
        // Once a name and an account are filled in, submit turns enabled.
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
        form.findViewById(R.id.btnSubmit).performClick();
        // stepUntil advances the looper until the latest toast is the refusal; the screen must
        // then remain open.
        com.vallenix.android.kyzz.Screens.stepUntil(() -> "提现暂不可用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withdrawTakesAnEmailWithCapitals() {
        gameLogin();
        FragmentActivity withdraw = (FragmentActivity) Screens.open("/balance/withdraw");
        Backend.await("the balance", () -> dialog(withdraw, "exchangeNotifyDialog") != null);
        dialog(withdraw, "exchangeNotifyDialog").findViewById(R.id.withdraw_btn).performClick();
        Screens.idle();
        android.app.Dialog form = dialog(withdraw, "mBalanceDialog");
        ((TextView) form.findViewById(R.id.etName)).setText("张三");
        ((TextView) form.findViewById(R.id.etAccount)).setText("Zhang.San@Example.com");
        // An enabled submit shows that the form's check accepts a mixed-case email address as the
        // account.
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
    }

    private static android.app.Dialog dialog(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag; a tagged fragment that is not a
        // DialogFragment would fail the cast.
        return fragment == null ? null : ((DialogFragment) fragment).getDialog();
    }

    /** Taps the positive button of the screen's shown dialog of that class. */
    private static void confirm(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Taps the first fragment of the given class; fragments of any other class are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                android.view.View positive = ((DialogFragment) fragment).getDialog().findViewById(AppResources.Ids.dialog_positive_btn);
                Screens.assertShown(positive);
                positive.performClick();
                return;
            }
        }
        // Reached only when no fragment of that class is in the manager.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
