package com.vallenix.android.kyzz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.api.PhoneVerificationApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import unnamed.CodeCallback;
import unnamed.RegisterRequest;
import unnamed.RsaUtils;
import unnamed.UserSession;

/**
 * Test helper: the stand-in back end (stubs/server), started once on a free loopback port, with the
 * app pointed at it through its server setting (FbAppConfig.SERVER_PROPERTY). The app encrypts
 * passwords with its server's public key; the stand-in holds its own key pair, so its public key
 * takes the shipped one's place in RsaUtils.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the stand-in (once) and points the app at it (the key too, once the app's config stands). */
    public static synchronized BackendServer start() {
        try {
            if (server == null) {
                server = BackendServer.start();
            }
            System.setProperty(FbAppConfig.SERVER_PROPERTY, server.url());
            if (FbAppConfig.getInstance() == null) {
                return server; // RsaUtils needs the app's config: the app calls start() again once it stands
            }
            Field key = RsaUtils.class.getDeclaredField("publicKey");
            key.setAccessible(true);
            key.set(null, server.accounts.publicKey());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("the backend stand-in did not start", e);
        }
    }

    /**
     * Registers a new user against the stand-in through the app's own requests (the SMS code, then
     * sign-up) and signs them in as the sign-up screen does: the app holds the user and the server's
     * session cookie.
     */
    public static User signUp(String phone, String password) throws Exception {
        BackendServer server = start();
        new PhoneVerificationApi(RsaUtils.encryptRsa(phone + ":" + System.currentTimeMillis()),
                PhoneVerificationApi.Type.REGISTER) {
            @Override
            protected void onPreconditionFailed() {
            }

            @Override
            protected void onConflict() {
            }

            @Override
            protected void onNotFound() {
            }
        }.syncCall(null);
        String encrypted = RsaUtils.encryptRsa(password);
        User user = (User) new RegisterRequest(phone, encrypted, server.accounts.lastCode(phone), new CodeCallback() {
            @Override
            public void onCodeError(int status, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onPartialResult(Object result) {
            }
        }).syncCall(null);
        UserSession.getInstance().onLogin(phone, user);
        UserSession.getInstance().setUserPassword(encrypted);
        return user;
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on other threads); the
     * looper's clock moves on with the wait, so that the screens' delayed steps run as on a device.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits (at most 3 s) until the stand-in has answered every request for 100 ms, so that the replies
     * of a test's requests reach the main looper before the host clears it at the test's end, and
     * not the next test's.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 3_000;
        long quietSince = System.currentTimeMillis();
        while (server != null && System.currentTimeMillis() < end) {
            if (server.inFlight() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 100) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
