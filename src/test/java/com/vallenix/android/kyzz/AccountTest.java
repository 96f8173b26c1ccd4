/*
 * Drives the account screens end to end against the local BackendServer. A new number registers
 * through the entry and sign-up screens, and an existing account signs in. A wrong typed or saved
 * password is refused, the login screen takes its account from the route, and the app's DNS
 * resolves a name to the configured server. Each test fills RichInputCell fields, clicks the real
 * buttons and waits with Backend.await or Screens.stepUntil, because replies arrive on other
 * threads. The server and the UserSession singleton persist across tests, so tests that create
 * accounts pick a fresh number and log out before signing in.
 */
package com.vallenix.android.kyzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.ui.RichInputCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import server.BackendServer;
import unnamed.HybridDns;
import unnamed.R;
import unnamed.UserSession;

/** The app against the backend stand-in: its HTTP DNS asks the server setting; sign-up and sign-in from the start's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The class name that the screen started after sign-up or sign-in must have; it is compared
     * with the started intent's component.
     */
    private static final String HOME = "com.vallenix.truman.activity.HomeActivity";
    /**
     * Added to the clock in newPhone, so two numbers made in the same microsecond still differ.
     */
    private static int phones;
    private BackendServer server;

    @Before
    public void setUp() {
        // Backend.start starts the server only on its first call. Each call points the app's
        // server setting at it, and the app's RSA key too once the app's config exists, so every
        // test sees the same accounts.
        server = Backend.start();
    }

    /** A phone number that has no account yet. */
    private static String newPhone() {
        // The modulo keeps eight digits after the 139 prefix. Clock value 1234567890123 plus
        // counter 1 gives 67890124, which yields 13967890124. The prefix keeps these numbers apart
        // from the 138 numbers that Screens.signIn makes.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100_000_000);
    }

    private static void type(Activity screen, int cellId, String text) {
        ((RichInputCell) screen.findViewById(cellId)).getInputView().setText(text);
    }

    /** Registers through LoginRegisterActivity and RegisterMobileActivity; returns the screen after. */
    private Intent register(String phone, String password) {
        Activity entry = Screens.open("/login_register");
        entry.findViewById(R.id.btn_register).performClick();
        // getNextStartedActivity consumes the intent that the click recorded; Screens.start builds
        // that activity and idles one second.
        Activity form = Screens.start(shadowOf(entry).getNextStartedActivity());
        type(form, R.id.input_mobile, phone);
        form.findViewById(R.id.verify_code_btn).performClick();
        // The click only asks the server for a code; the test waits until the server has recorded
        // one for this number, then types exactly that code.
        Backend.await("the SMS code", () -> server.accounts.lastCode(phone) != null);
        type(form, R.id.input_verify_code, server.accounts.lastCode(phone));
        type(form, R.id.input_password, password);
        form.findViewById(R.id.register_btn).performClick();
        // peek leaves the intent in place for the getNextStartedActivity below; the wait is needed
        // because the sign-up reply arrives on another thread.
        Backend.await("the screen after sign-up", () -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    /** Signs in through LoginActivity; returns the activity. */
    private Activity signIn(String phone, String password) {
        Activity entry = Screens.open("/login_register");
        entry.findViewById(R.id.btn_login).performClick();
        Activity login = Screens.start(shadowOf(entry).getNextStartedActivity());
        type(login, R.id.input_account, phone);
        type(login, R.id.input_password, ""); // the screen may hold the saved password's mark
        type(login, R.id.input_password, password);
        // signIn returns right after the click without waiting; each caller waits for the outcome
        // it expects, either home or a toast.
        login.findViewById(R.id.text_login).performClick();
        return login;
    }

    @Test
    public void aNewUserRegistersAndReachesHome() {
        String phone = newPhone();
        Intent next = register(phone, "secret123");
        assertEquals(HOME, next.getComponent().getClassName());
        // Besides reaching home, sign-up must leave UserSession logged in with this number as the
        // user's phone.
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(phone, UserSession.getInstance().getUser().getPhone());
    }

    @Test
    public void aRegisteredUserSignsInAndReachesHome() throws Exception {
        String phone = newPhone();
        Backend.signUp(phone, "secret123");
        // Backend.signUp creates the account and also signs it in; logging out makes the check
        // below depend on the login screen itself.
        UserSession.getInstance().logout();
        Activity login = signIn(phone, "secret123");
        Backend.await("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HOME, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, UserSession.getInstance().getUser().getPhone());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        Backend.signUp(phone, "secret123");
        UserSession.getInstance().logout();
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.tip_account_password_wrong);
        Activity login = signIn(phone, "secret124");
        // stepUntil runs one main-thread task at a time, so the toast is read as soon as it
        // appears. After that, no session and no started screen may exist.
        com.vallenix.android.kyzz.Screens.stepUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theLoginScreenShowsTheAccountItIsOpenedWith() {
        // The saved account differs from the route's account query, so the assertion shows that
        // the route's value wins over the stored one.
        UserSession.getInstance().setUserAccount("13800000009");
        Activity login = Screens.open("/login?account=13900000001");
        assertEquals("13900000001", ((RichInputCell) login.findViewById(R.id.input_account)).getInputText());
    }

    @Test
    public void aRefusedSavedPasswordIsForgotten() throws Exception {
        String phone = newPhone();
        Backend.signUp(phone, "secret123");
        UserSession.getInstance().logout();
        UserSession.getInstance().setUserAccount(phone);
        // Stores the account with an encrypted wrong password, as a remembered login would; the
        // click below types nothing, so the login relies on this stored pair.
        UserSession.getInstance().setUserPassword(unnamed.RsaUtils.encryptRsa("secret124"));
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.tip_account_password_wrong);
        Activity login = Screens.open("/login");
        login.findViewById(R.id.text_login).performClick();
        com.vallenix.android.kyzz.Screens.stepUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the stored password must be cleared to an empty string rather than
        // keep the wrong one.
        assertEquals("", UserSession.getInstance().getUserPassword());
    }

    @Test
    public void theHttpDnsAsksTheServerSetting() throws Exception {
        // Backend.start set the server setting to the local server's URL, so the app's lookup of
        // login.example must return the loopback address as its first result.
        assertEquals(InetAddress.getByName("127.0.0.1"), HybridDns.INSTANCE.lookup("login.example").get(0));
    }
}
