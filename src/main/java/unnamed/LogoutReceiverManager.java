package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Once push is set up, listens for the in-app "user.logout" broadcast and clears the push
 * notifications still showing, so the next user does not see the previous user's messages.
 */
public class LogoutReceiverManager {
    private static volatile LogoutReceiverManager instance;

    private boolean registered;

    private LogoutReceiverManager() {
    }

    public static LogoutReceiverManager getInstance() {
        if (instance == null) {
            synchronized (LogoutReceiverManager.class) {
                if (instance == null) {
                    instance = new LogoutReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call registers; later calls do nothing.
     */
    public synchronized void registerLogoutReceiver(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        final Context appContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                NotificationManager manager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancelAll();
                }
            }
        }, new IntentFilter("user.logout"));
    }
}
