/*
 * Keeps help-desk session state in one process-wide instance: the chat account's name and password
 * in private shared preferences, and a list of open activities, newest first. init must run before
 * the setters or logout touch preferences; until then those calls store nothing and raise nothing.
 * The activity list methods are synchronized, and preference writes use apply, so they are saved
 * in the background.
 */
package com.easemob.helpdeskdemo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Help-desk session state: the chat account that logged in (kept in preferences) and the chat
 * screens now in front.
 */
public class DemoHelper {

    private static final String PREFS = "helpdesk_session";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static final DemoHelper INSTANCE = new DemoHelper();

    private final List<Activity> activities = new ArrayList<>();
    private SharedPreferences prefs;

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (prefs == null) {
            // The application context is used so the preferences do not hold on to an activity;
            // any later init call keeps the first preferences.
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public void setCurrentUserName(String userName) {
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_NAME, userName).apply();
        }
    }

    public void setCurrentPassword(String password) {
        if (prefs != null) {
            prefs.edit().putString(KEY_PASSWORD, password).apply();
        }
    }

    /** Forgets the logged-in account; the callback hears the result. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        if (prefs != null) {
            // Both keys are cleared in one edit, and the callback below is told of success right
            // away, even when init never ran and nothing was stored.
            prefs.edit().remove(KEY_USER_NAME).remove(KEY_PASSWORD).apply();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            // Index 0 is always the most recently pushed screen; an activity already in the list
            // keeps its place instead of moving to the front.
            activities.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }
}
