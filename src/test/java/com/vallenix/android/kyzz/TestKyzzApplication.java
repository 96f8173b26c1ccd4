package com.vallenix.android.kyzz;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.AppRuntime;
import unnamed.SingletonToast;

import unnamed.UserSession;

/**
 * The Application that Robolectric runs in the tests in KyzzApplication's place (it picks a
 * "Test"-prefixed class in the same package): the app, with the backend stand-in started and the
 * app pointed at it first, so that the app's OkHttp clients, HTTP DNS and image loads reach no outside host.
 */
public class TestKyzzApplication extends KyzzApplication {
    @Override
    protected void attachBaseContext(Context base) {
        Backend.start();
        super.attachBaseContext(base);
        // each test starts signed out: the app's singletons outlive a test in this JVM
        Utils.init(this);
        UserSession.getInstance().setUser(null);
        // the app's one toast (held from the last test's app), and view bindings' click guard,
        // re-armed by a message that a test's end drops
        set(SingletonToast.class, null, "lastToast", null);
        set(DebouncingOnClickListener.class, null, "enabled", true);
        // the local broadcasts (the last test's screens stay registered there, never destroyed)
        set(LocalBroadcastManager.class, null, "mInstance", null);
        set(unnamed.LocalBroadcaster.class, null, "instance", null);
        // the app's runtime (held from the last test's app, none before the first), whose tips keep 2 s apart
        if (get(AppRuntime.class, "instance") != null) {
            set(AppRuntime.class, AppRuntime.getInstance(), "lastToastTime", 0L);
        }
    }

    private static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        // a start of an activity that the manifest does not declare fails, as on a device, which also has
        // the system's permission dialog (Activity.requestPermissions starts it)
        org.robolectric.Shadows.shadowOf(this).checkActivities(true);
        ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(getPackageManager());
        PackageInfo system = new PackageInfo();
        system.packageName = getPackageManager().getPermissionControllerPackageName();
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        packages.installPackage(system);
        ComponentName dialog = new ComponentName(system.packageName, system.packageName + ".GrantPermissionsActivity");
        packages.addActivityIfNotPresent(dialog);
        IntentFilter asks = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        asks.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(dialog, asks);
        // and, as on a device, the runtime permissions that the manifest asks for are not the package
        // manager's until allowed (the host holds every permission of the app's own manifest granted)
        PackageInfo self = packages.getInternalMutablePackageInfo(getPackageName());
        List<String> runtime = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        self.requestedPermissions = Arrays.stream(self.requestedPermissions)
                .filter(permission -> !runtime.contains(permission)).toArray(String[]::new);
        self.requestedPermissionsFlags = null;
        super.onCreate();
        Backend.start();
        startFrameClock(Thread.currentThread());
        // Glide loads images through OkHttp (its okhttp3 integration, which the merged manifest names on a
        // device), with the server setting: the images come from the stand-in too
        com.bumptech.glide.Glide.get(this).getRegistry().replace(com.bumptech.glide.load.model.GlideUrl.class, java.io.InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(
                        new okhttp3.OkHttpClient.Builder().addInterceptor(new unnamed.ServerInterceptor()).build()));
    }

    private static boolean frameClock;

    /**
     * The host's clock moves only when told, while a device's moves on as its main thread works: a
     * pull-to-refresh header that scrolls by reposting itself until its time is up would run forever.
     * While the main looper runs without a pause (3 looks 20 ms apart), the clock moves a frame (16 ms).
     */
    private static synchronized void startFrameClock(Thread main) {
        if (frameClock) {
            return;
        }
        frameClock = true;
        Thread clock = new Thread(() -> {
            int busy = 0;
            while (true) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                boolean looping = false;
                for (StackTraceElement frame : main.getStackTrace()) {
                    looping |= frame.getClassName().equals(ShadowPausedLooper.class.getName());
                }
                busy = looping ? busy + 1 : 0;
                if (busy >= 3) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                }
            }
        }, "host frame clock");
        clock.setDaemon(true);
        clock.start();
    }

    @Override
    public void onTerminate() {
        // Replies to this test's requests may arrive after it ends, while the host has no app: the
        // runtime's tips stay quiet until the next test's app resets the time of the last one.
        set(AppRuntime.class, AppRuntime.getInstance(), "lastToastTime", Long.MAX_VALUE);
        Backend.settle();
        super.onTerminate();
    }
}
