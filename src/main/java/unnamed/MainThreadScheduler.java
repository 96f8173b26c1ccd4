/*
 * Static accessors that each return RxAndroid's main-thread scheduler; all four names lead to
 * mainThread.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Android main-thread scheduler for observeOn.
 */
public class MainThreadScheduler {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getInstance() {
        return mainThread();
    }

    public static Scheduler get() {
        return mainThread();
    }

    public static Scheduler getScheduler() {
        return mainThread();
    }
}
