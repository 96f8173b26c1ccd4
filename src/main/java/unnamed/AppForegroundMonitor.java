/*
 * Tracks whether the app has an activity in the foreground. One shared instance is registered as
 * the application's activity lifecycle callback. A resume sets resumed, clears paused and cancels
 * any pending check. A pause sets paused and posts a check 500 ms later, and that check clears
 * resumed only if no activity resumed in between. So moving between activities within the delay
 * keeps the flag set, while leaving the app clears it after the delay.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * 监听应用在前台还是在后台
 */

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private Runnable backgroundCheck;
    /**
     * Grace period for the background check: if the next activity's onResume arrives within 500
     * ms, the check is cancelled.
     */
    private final int delayMillis = 500;
    // 以下两个变量的作用
    // resumed：有 activity 处于 resumed 状态时为 true，判定切换到后台后置为 false
    // paused：主要用于区分是切换 activity 还是切换应用，只有调用了 onPause() 之后没有新的 activity resume，
    //      backgroundCheck 中的 Runnable 执行时才能得到切换到后台的结论
    private boolean resumed = false;
    /**
     * Starts true, while resumed starts false, so getResumed reports background until the first
     * activity resumes.
     */
    private boolean paused = true;
    /**
     * Bound to the looper of the thread that first loads this class, and the delayed check runs on
     * that looper.
     */
    private Handler handler = new Handler();
    private static String tag = AppForegroundMonitor.class.getSimpleName();

    private static AppForegroundMonitor instance = new AppForegroundMonitor();

    private AppForegroundMonitor() {}

    /**
     * Registers the single instance. Without this call no callbacks arrive and getResumed stays
     * false.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static AppForegroundMonitor getInstance() {
        return instance;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
    
        // Keeps one check pending at a time: a second pause within 500 ms replaces the earlier
        // check.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        handler.postDelayed(backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags are needed here. resumed is already false if background was reported,
                // and paused is false if another activity resumed after this pause.
                if (resumed && paused) {
                    // 切换到后台
                    resumed = false;
                    Log.i(tag, "went background");
                } else {
                    // 切换 activity
                    Log.i(tag, "still foreground");
                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        resumed = true;

        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
    }

    public boolean getResumed() {
        return resumed;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
