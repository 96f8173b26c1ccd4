package com.vallenix.android.kyzz;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.AppRuntime;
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
            // the app's runtime (held from the last test's app), whose tips keep 2 s apart
            Field runtime = AppRuntime.class.getDeclaredField("instance");
            runtime.setAccessible(true);
            if (runtime.get(null) != null) {
                Field lastTip = AppRuntime.class.getDeclaredField("lastToastTime");
                lastTip.setAccessible(true);
                lastTip.setLong(runtime.get(null), 0L);
            }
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

    @Override
    public void onTerminate() {
        // Replies to this test's requests may arrive after it ends, while the host has no app: the
        // runtime's tips stay quiet until the next test's app resets the time of the last one.
        try {
            Field lastTip = AppRuntime.class.getDeclaredField("lastToastTime");
            lastTip.setAccessible(true);
            lastTip.setLong(AppRuntime.getInstance(), Long.MAX_VALUE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
