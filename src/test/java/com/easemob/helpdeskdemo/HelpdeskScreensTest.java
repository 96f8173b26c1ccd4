/*
 * Robolectric tests of the help-desk chat screen and the splash mask screen. The chat tests open
 * the chat through CourseRouter from a bare activity and read the conversation as the TextViews
 * directly inside the container fragment's view. The splash tests start Backend and, in two of
 * them, point the configuration server property at a local port so the configuration reply comes
 * late or never. Each test that changes that system property puts the old value back in finally.
 */
package com.easemob.helpdeskdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.star.masklibrary.StarActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CourseRouter;

/** The help-desk chat (its agent from the backend stand-in, the chat SDK a stand-in) and the splash mask. */
@RunWith(RobolectricTestRunner.class)
public class HelpdeskScreensTest {

    @Test
    public void chatWithoutAUserIsRefused() {
        // Opening the chat route with no signed-in user must close the screen at once and show a
        // fixed refusal toast.
        Activity chat = Screens.open("/kefu/chat");
        assertTrue(chat.isFinishing());
        assertEquals("非法调用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lectureChatReachesItsAgentAndKeepsWhatTheUserSends() {
        User user = Screens.signIn();
        ChatActivity chat = openChat(user);
        // The agent's fixed text must already be in the conversation when it opens, before the
        // user sends anything.
        assertTrue(texts(chat).contains("考研课程顾问"));
        Screens.assertShown(chat.getSupportFragmentManager().findFragmentById(com.easemob.helpdeskdemo.R.id.container).getView());
        chat.sendTextMessage("课程什么时候开课？");
        assertTrue(texts(chat).contains("课程什么时候开课？"));
        // Reopening the chat for the same user checks that the sent message was kept in the
        // conversation, not only in the open screen.
        chat.finish();
        assertTrue(texts(openChat(user)).contains("课程什么时候开课？"));
    }

    /** A new intent for the open chat's agent (a tap on its message's notification) keeps the chat open. */
    @Test
    public void chatKeepsItsConversationOnANewIntentForItsAgent() {
        ChatActivity chat = openChat(Screens.signIn());
        // The copied intent keeps every extra of the current chat, so only kefuName is set anew.
        chat.onNewIntent(new android.content.Intent(chat.getIntent()).putExtra("kefuName", "kefu_kaoyan"));
        assertFalse(chat.isFinishing());
    }

    /** Opens the chat as a lecture's page of the app's courses ("kaoyan") does, and waits for its conversation to show. */
    private static ChatActivity openChat(User user) {
        // The bare activity only launches; the intent CourseRouter starts from it is read back
        // through shadowOf and started by Screens.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CourseRouter.openKefuChat(from, "kaoyan", ChatActivity.KEY_TYPE_PREFIX, user, null);
        ChatActivity chat = (ChatActivity) Screens.start(shadowOf(from).getNextStartedActivity());
        // Waiting ends on either outcome, so a refused chat stops the wait early and the assertion
        // below tells the two apart.
        Backend.await("the conversation", () -> chat.isFinishing()
                || chat.getSupportFragmentManager().findFragmentById(com.easemob.helpdeskdemo.R.id.container) != null);
        assertFalse(chat.isFinishing());
        Screens.idle();
        return chat;
    }

    private static java.util.List<String> texts(ChatActivity chat) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Each direct child of the container's view must be a TextView holding one message; any
        // other child makes the cast throw.
        android.view.ViewGroup messages = (android.view.ViewGroup) chat.getSupportFragmentManager()
                .findFragmentById(com.easemob.helpdeskdemo.R.id.container).getView();
        for (int i = 0; i < messages.getChildCount(); i++) {
            texts.add(((android.widget.TextView) messages.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void splashMaskLeadsToTheWelcomeScreen() {
        Backend.start();
        Activity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        Backend.await("the welcome screen", star::isFinishing); // its configuration comes on another thread
        assertEquals("com.vallenix.android.uni.activity.portal.WelcomeActivity",
                shadowOf(star).getNextStartedActivity().getComponent().getClassName());
    }

    /** The splash asks for its configuration without holding up its screen: a reply that comes once it is open still leads on. */
    @Test
    public void splashMaskOpensBeforeItsConfigurationComes() throws Exception {
        Backend.start();
        java.util.concurrent.CountDownLatch opened = new java.util.concurrent.CountDownLatch(1);
        String server = System.getProperty(com.vallenix.android.common.FbAppConfig.SERVER_PROPERTY);
        // Port 0 lets the system pick a free port; a backlog of 1 on loopback is enough for the
        // single configuration request.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // The server thread reads the request head up to its blank line, then holds the reply
            // until the latch opens, so the reply always comes after the splash activity was
            // created.
            new Thread(() -> {
                try (java.net.Socket call = slow.accept()) {
                    java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(call.getInputStream(), "UTF-8"));
                    while (!request.readLine().isEmpty()) {
                        // the request's head
                    }
                    opened.await();
                    // A minimal HTTP/1.0 reply with status 0 in the body; closing the socket at
                    // the end of the try ends the body.
                    call.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"status\":\"0\"}".getBytes("UTF-8"));
                } catch (Exception ignored) {
                }
            }).start();
            System.setProperty(com.vallenix.android.common.FbAppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + slow.getLocalPort());
            Activity star = Robolectric.buildActivity(StarActivity.class).setup().get();
            // Released only after setup() has returned, which shows the screen opened without
            // waiting for its configuration.
            opened.countDown();
            Backend.await("the welcome screen", star::isFinishing);
        } finally {
            System.setProperty(com.vallenix.android.common.FbAppConfig.SERVER_PROPERTY, server);
        }
    }

    /** A splash whose configuration does not come (no server answers) goes on to the app's own welcome, as status 0 does. */
    @Test
    public void splashMaskWithoutItsConfigurationLeadsToTheWelcomeScreen() throws Exception {
        Backend.start();
        String server = System.getProperty(com.vallenix.android.common.FbAppConfig.SERVER_PROPERTY);
        int closed;
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // The socket closes as soon as its port is read, so connections to that port are
            // refused, as when no server answers.
            closed = gone.getLocalPort();
        }
        try {
            System.setProperty(com.vallenix.android.common.FbAppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
            Activity star = Robolectric.buildActivity(StarActivity.class).setup().get();
            Backend.await("the welcome screen", star::isFinishing);
            assertEquals("com.vallenix.android.uni.activity.portal.WelcomeActivity",
                    shadowOf(star).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty(com.vallenix.android.common.FbAppConfig.SERVER_PROPERTY, server);
        }
    }
}
