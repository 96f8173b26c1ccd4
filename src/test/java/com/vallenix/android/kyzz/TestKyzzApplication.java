package com.vallenix.android.kyzz;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import unnamed.UserSession;

/**
 * The Application that Robolectric runs in the tests in KyzzApplication's place (it picks a
 * "Test"-prefixed class in the same package): the app, with the backend stand-in started and the
 * app pointed at it first, so that the app's OkHttp clients and HTTP DNS reach no outside host.
 */
public class TestKyzzApplication extends KyzzApplication {
    @Override
    protected void attachBaseContext(Context base) {
        Backend.start();
        super.attachBaseContext(base);
        // each test starts signed out: the app's singletons outlive a test in this JVM
        Utils.init(this);
        UserSession.getInstance().setUser(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Backend.start();
    }
}
