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
        Activity chat = Screens.open("/kefu/chat");
        assertTrue(chat.isFinishing());
        assertEquals("非法调用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lectureChatReachesItsAgentAndKeepsWhatTheUserSends() {
        User user = Screens.signIn();
        ChatActivity chat = openChat(user);
        assertTrue(texts(chat).contains("考研课程顾问"));
        Screens.assertShown(chat.getSupportFragmentManager().findFragmentById(com.easemob.helpdeskdemo.R.id.container).getView());
        chat.sendTextMessage("课程什么时候开课？");
        assertTrue(texts(chat).contains("课程什么时候开课？"));
        chat.finish();
        assertTrue(texts(openChat(user)).contains("课程什么时候开课？"));
    }

    /** A new intent for the open chat's agent (a tap on its message's notification) keeps the chat open. */
    @Test
    public void chatKeepsItsConversationOnANewIntentForItsAgent() {
        ChatActivity chat = openChat(Screens.signIn());
        chat.onNewIntent(new android.content.Intent(chat.getIntent()).putExtra("kefuName", "kefu_kaoyan"));
        assertFalse(chat.isFinishing());
    }

    /** Opens the chat as a lecture's page of the app's courses ("kaoyan") does, and waits for its conversation to show. */
    private static ChatActivity openChat(User user) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CourseRouter.openKefuChat(from, "kaoyan", ChatActivity.KEY_TYPE_PREFIX, user, null);
        ChatActivity chat = (ChatActivity) Screens.start(shadowOf(from).getNextStartedActivity());
        Backend.await("the conversation", () -> chat.isFinishing()
                || chat.getSupportFragmentManager().findFragmentById(com.easemob.helpdeskdemo.R.id.container) != null);
        assertFalse(chat.isFinishing());
        Screens.idle();
        return chat;
    }

    private static java.util.List<String> texts(ChatActivity chat) {
        java.util.List<String> texts = new java.util.ArrayList<>();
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
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(star.isFinishing());
        assertEquals("com.vallenix.android.uni.activity.portal.WelcomeActivity",
                shadowOf(star).getNextStartedActivity().getComponent().getClassName());
    }
}
