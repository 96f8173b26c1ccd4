package com.vallenix.android.kyzz;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.SingletonToast;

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
        try {
            // the app's one toast (held from the last test's app), and view bindings' click guard,
            // re-armed by a message that a test's end drops
            reset(SingletonToast.class, "lastToast", null);
            reset(DebouncingOnClickListener.class, "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Backend.start();
    }
}
