/*
 * Base Application that, when created, installs the crash handler, sends local broadcasts to
 * onBroadcast, publishes itself as the static instance, and counts started activities to announce
 * returns from background. The receiver only gets the actions that a subclass adds in
 * initBroadcastFilter, and a subclass handles them by overriding onBroadcast. The activity count
 * and the last stop time are shared by the lifecycle callbacks. Together they decide when the app
 * has come back to the foreground.
 */
package com.vallenix.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.BroadcastRegistry;
import unnamed.CrashHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@Deprecated
public abstract class FbApplication extends Application implements BroadcastRegistry.BroadcastListener {
    /**
     * The time, in milliseconds (10 000), that the app must stay with no started activity before a
     * restart counts as a return from background.
     */
    private static final long BACKGROUND_TIME = 10 * 1000L;
    /**
     * This is assigned at the end of onCreate, so getInstance returns null before then.
     * hasPermission reads it too, so it needs onCreate to have run first.
     */
    private static FbApplication me;

    private BroadcastReceiver appScopeReceiver;

    public static FbApplication getInstance() {
        return me;
    }

    /**
     * The activity on top of the app's task, or null when none is open.
     */
    public android.app.Activity getCurrentActivity() {
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().register();
        // Forwards each local broadcast that matches the filter to onBroadcast on this instance.
        appScopeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FbApplication.this.onBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // Subclasses add the actions they want to receive here, before the receiver is registered
        // with that filter.
        initBroadcastFilter(filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(appScopeReceiver, filter);
        me = this;
        initActivityLifeCallback();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appScopeReceiver);
    }

    protected void initBroadcastFilter(IntentFilter filter) {
    }

    @Override
    public void onBroadcast(Intent data) {
    }

    public abstract void initRuntime();

    public abstract void initDataSource();

    public abstract void initAppConfig();

    public abstract void initSingletonFactory();

    public boolean hasPermission(String permission) {
        PackageManager pm = me.getPackageManager();
        // Asks the package manager, through the static instance, whether the permission is granted
        // to this app's own package.
        boolean has = pm.checkPermission(permission, me.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return has;
    }

    // 用于检查内存泄露
    public void memLeakCheck(Object o) {

    }

    /**
     * The number of activities that are started but not yet stopped. Zero means no activity is
     * visible.
     */
    private int activityCount;
    /**
     * This starts at construction time, so the first activity start within 10 seconds of that
     * sends no broadcast.
     */
    private long lastStopTime = System.currentTimeMillis();

    private void initActivityLifeCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Notify when the app comes back after staying in background long enough
                if (
                        activityCount == 0
                                && System.currentTimeMillis() - lastStopTime > BACKGROUND_TIME
                ) {
                    // The broadcast is sent only when no activity is started and the last stop is
                    // more than BACKGROUND_TIME ago. For example, a stop at 0 ms and a restart at
                    // 12 000 ms gives 12 000 > 10 000, so it broadcasts. A restart at exactly 10
                    // 000 ms does not, because the test is strict.
                    Intent backgroundIntent = new Intent("app.backgroundToForeground");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(backgroundIntent);
                }
                // The count is raised after the check, so the check sees the count from before
                // this activity started.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Every stop overwrites the time, so the gap is measured from the most recent
                // stop.
                lastStopTime = System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
