/*
 * Tracks attached activities in one static list of weak references, guarded by the class lock.
 * Both calls first remove entries whose activity was collected and any entry for the given
 * activity. onAttached then appends the activity, while onDetached only prunes. Both log the
 * remaining count.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities the runtime has attached, in attach order, without holding them alive.
 */
public class ActivityWatcher {

    /**
     * Weak references let finished activities be garbage collected. Their emptied entries stay in
     * the list until the next attach or detach.
     */
    private static final List<WeakReference<FbActivity>> ACTIVITIES = new ArrayList<>();

    public static synchronized void onAttached(FbActivity activity) {
        if (activity == null) {
            return;
        }
        // Removing the activity first means that attaching it twice leaves one entry, moved to the
        // end.
        removeDead(activity);
        ACTIVITIES.add(new WeakReference<>(activity));
        LogUtils.debug("ActivityWatcher", "attached " + activity.getClass().getSimpleName() + ", live: " + ACTIVITIES.size());
    }

    public static synchronized void onDetached(FbActivity activity) {
        if (activity == null) {
            return;
        }
        removeDead(activity);
        LogUtils.debug("ActivityWatcher", "detached " + activity.getClass().getSimpleName() + ", live: " + ACTIVITIES.size());
    }

    /** Drops the entries of collected activities and of the given one. */
    private static void removeDead(FbActivity activity) {
        Iterator<WeakReference<FbActivity>> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            FbActivity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
