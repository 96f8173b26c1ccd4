/*
 * Process-wide holder of one LocalBroadcastManager, created lazily by getInstance with
 * double-checked locking. register, unregister and send forward to it. Once the instance exists,
 * any Context passed to later getInstance calls is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** In-process broadcasts through androidx LocalBroadcastManager. */
public class LocalBroadcaster {

    /**
     * volatile makes other threads see a fully constructed instance through the unlocked first
     * check.
     */
    private static volatile LocalBroadcaster instance;

    private final LocalBroadcastManager manager;

    private LocalBroadcaster(Context context) {
        // A host without an activity (home's delegate) passes null: the app's own context serves.
        manager = LocalBroadcastManager.getInstance(context != null ? context.getApplicationContext()
                : AppRuntime.getInstance().getApplication());
    }

    public static LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcaster.class) {
                if (instance == null) {
                    instance = new LocalBroadcaster(context);
                }
            }
        }
        return instance;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * True when at least one registered receiver matched the intent.
     */
    public boolean send(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /**
     * Same as send.
     */
    public boolean sendBroadcast(Intent intent) {
        return send(intent);
    }
}
