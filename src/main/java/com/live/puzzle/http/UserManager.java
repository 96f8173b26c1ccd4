/*
 * Singleton that holds the current User. login stores the session token through BaseManager and
 * keeps the user in memory, and every change of user is written to ObjectCache on one background
 * thread. isLogin checks only the token, not the user object. getUser never returns null: it
 * restores the user from the cache or makes a blank one.
 */
package com.live.puzzle.http;

import android.content.Context;
import android.text.TextUtils;

import com.live.puzzle.model.User;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ObjectCache;
import unnamed.PrefManager;

public class UserManager {

    private static final String KEY_USER_ME = "KEY_USER_ME";

    private static UserManager ins = new UserManager();
    private User user;
    /**
     * A single-thread executor runs the cache writes one at a time, in the order they were queued.
     */
    ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    private UserManager() {
    }

    public static UserManager getIns() {
        return ins;
    }

    /**
     * On a memory miss it tries ObjectCache, then falls back to a new blank User. That blank user
     * is not saved.
     */
    public User getUser() {
        if (user == null) {
            user = (User) ObjectCache.get(KEY_USER_ME);
            if (user == null) {
                user = new User();
            }

        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;

        saveUser();
    }

    /**
     * Login state depends only on a non-empty token. A blank User with a valid token still counts
     * as logged in.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(BaseManager.getApiToken());
    }

    public void login(User user) {
        if (user != null) {
            BaseManager.setApiToken(user.getSessionToken());
            setUser(user);
            PrefManager.getInstance().putString("KEY_USER_PUSH_ALIAS", user.getPushAlias());
        }
    }

    /**
     * Clears the user, which queues a cache write of null, then empties the token and the push
     * alias.
     */
    public void logout(Context context) {
        setUser(null);
        BaseManager.setApiToken("");
        PrefManager.getInstance().putString("KEY_USER_PUSH_ALIAS", "");
    }

    /**
     * Reads the field directly rather than calling getUser. So it is false until a user has been
     * loaded or set, and also when the user's id is 0 or less.
     */
    public boolean isUserDataValid() {
        return user != null && user.getUserId() > 0;
    }


    /**
     * The task reads the user field when it runs, not when it is queued. So it saves whichever
     * user is current at that moment.
     */
    private void saveUser() {
        if(singleThreadPool == null){
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ObjectCache.getInstance().put(KEY_USER_ME, user);
            }
        });
    }
}
