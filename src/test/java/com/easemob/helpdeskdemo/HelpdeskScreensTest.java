package com.easemob.helpdeskdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.google.gson.Gson;
import com.star.masklibrary.StarActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.kyzz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CourseRouter;

/** The help-desk chat and the splash mask. The chat SDK is a stand-in that reaches no server. */
@RunWith(RobolectricTestRunner.class)
public class HelpdeskScreensTest {

    /** The app's user store outlives a test on this host: each test leaves it signed out. */
    private static void awaitFinishing(Activity activity) {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Screens.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chatWithoutAUserIsRefused() {
        Activity chat = Screens.open("/kefu/chat");
        assertTrue(chat.isFinishing());
        assertEquals("非法调用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOpenedForAUserSaysTheDeskCannotBeReachedAndCloses() {
        Screens.signIn();
        User user = new Gson().fromJson("{\"phone\":\"13800000000\",\"nickname\":\"小明\"}", User.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CourseRouter.openKefuChat(from, null, ChatActivity.KEY_TYPE_NONE, user, null);
        Activity chat = Screens.start(shadowOf(from).getNextStartedActivity());
        assertEquals(ChatActivity.class, chat.getClass());
        awaitFinishing(chat);
        assertEquals(chat.getString(com.easemob.helpdeskdemo.R.string.is_contact_customer_failure_seconed),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashMaskStaysWhenItsConfigurationCannotBeRead() {
        Activity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        Screens.idle();
        assertFalse(star.isFinishing());
        assertEquals(null, shadowOf(star).getNextStartedActivity());
    }
}
