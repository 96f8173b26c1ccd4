/*
 * Routes local broadcasts to listeners by action through one receiver. Listeners are added with
 * `addListener`, then `register` builds an `IntentFilter` from their actions and registers the
 * receiver once. `unregister` drops the receiver and all listeners. On each broadcast, every entry
 * whose action matches and whose fragment listener still has a dialog or view is called.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ConcurrentHashMap;

public class BroadcastRegistry {
    /**
     * `initialCount` and `maxCount` are only stored and returned here; nothing in this class reads
     * them.
     */
    private int initialCount = 1;
    private int maxCount = 3;
    private volatile boolean registered = false;
    /**
     * Keyed by action, so adding a second listener for the same action replaces the first.
     */
    private ConcurrentHashMap<String, BroadcastEntry> entries = new ConcurrentHashMap<>();
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;

    static class BroadcastEntry {
        private String action;
        private BroadcastListener listener;

        public BroadcastEntry(String action, BroadcastListener listener) {
            this.action = action;
            this.listener = listener;
        }

        public void dispatch(Intent intent) {
            this.listener.onBroadcast(intent);
        }

        public boolean matches(Intent intent) {
            return matchesAction(intent.getAction());
        }

        // Fragments without a visible dialog or view do not receive broadcasts
        private boolean matchesAction(String action) {
            if (this.listener instanceof DialogFragment) {
                if (((DialogFragment) this.listener).getDialog() == null) {
                    return false;
                }
            } else if ((this.listener instanceof Fragment) && ((Fragment) this.listener).getView() == null) {
                return false;
            }
            return action.equals(this.action);
        }
    }

    public interface BroadcastListener {
        void onBroadcast(Intent intent);
    }

    /**
     * The filter is built from the entries present at this moment. A listener added later for a
     * new action is never delivered until the registry is unregistered and registered again.
     */
    public void register(LocalBroadcaster manager) {
        if (!this.registered) {
            this.registered = true;
            this.intentFilter = new IntentFilter();
            for (BroadcastEntry entry : this.entries.values()) {
                this.intentFilter.addAction(entry.action);
            }
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (BroadcastEntry entry : entries.values()) {
                        if (entry.matches(intent)) {
                            entry.dispatch(intent);
                        }
                    }
                }
            };
            manager.register(this.receiver, this.intentFilter);
        }
    }

    /**
     * Also clears every listener, so they must be added again before the next `register`.
     */
    public void unregister(LocalBroadcaster manager) {
        if (this.registered) {
            this.registered = false;
            manager.unregister(this.receiver);
            this.entries.clear();
            this.receiver = null;
            this.intentFilter = null;
        }
    }

    public BroadcastRegistry addListener(String action, BroadcastListener listener) {
        this.entries.put(action, new BroadcastEntry(action, listener));
        return this;
    }

    public BroadcastRegistry setCounts(int initialCount, int maxCount) {
        this.initialCount = initialCount;
        this.maxCount = maxCount;
        return this;
    }

    public int getInitialCount() {
        return this.initialCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }
}
