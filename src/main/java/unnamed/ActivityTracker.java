/*
 * Keeps a process-wide list of weak references to activities, reached through a lazily created
 * singleton. register appends an entry, and cleanUp removes entries whose reference is null, whose
 * activity was collected, or whose activity reports isStopped.
 */
package unnamed;

import com.vallenix.android.base.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ActivityTracker instance;
    /**
     * Weak references keep this list from holding finished activities in memory.
     */
    public final List<WeakReference<BaseActivity>> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void register(BaseActivity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void cleanUp() {
        removeStoppedActivities();
    }

    private void removeStoppedActivities() {
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<BaseActivity> activityRef = activities.get(i);
            if (activityRef == null) {
                activities.remove(i);
                // Stepping i back after remove re-checks the element that shifted into position i;
                // without it, that element would be skipped.
                i--;
                continue;
            }
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                activities.remove(i);
                i--;
                continue;
            }
            if (activity.isStopped()) {
                activities.remove(i);
                i--;
            }
        }
    }

}
