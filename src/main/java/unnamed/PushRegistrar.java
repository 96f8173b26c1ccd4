/*
 * Listens once per process for the login and logout local broadcasts and turns them into bind and
 * unbind calls for the stored device identifier. setUserId, called from PushManager.registerPush,
 * supplies that identifier. Until it is set, the receiver passes null, and PushManager's empty
 * checks then send no request.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 登录时绑定设备，退出登录时解绑设备
 */
public class PushRegistrar {
    private static volatile PushRegistrar instance;

    private PushRegistrar() {
    }

    public static PushRegistrar getInstance() {
        if (instance == null) {
            synchronized (PushRegistrar.class) {
                if (instance == null) {
                    instance = new PushRegistrar();
                }
            }
        }
        return instance;
    }

    /**
     * Makes register() a one-time call; later calls with other contexts are ignored.
     */
    boolean registered;
    /**
     * Read when each broadcast arrives, so the value current at that moment is used, not the value
     * at registration.
     */
    String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }

        registered = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.account.login");
        intentFilter.addAction("user.logout");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "action.account.login":
                        PushManager.getInstance().bindDevice(userId);
                        break;

                    case "user.logout":
                        // Logout carries the departing user's id as 'uid'; 0 or a missing extra
                        // means no unbind.
                        int uid = intent.getIntExtra("uid", 0);
                        if (uid != 0) {
                            PushManager.getInstance().unbindDevice(uid, userId);
                        }
                        break;

                    default:
                        break;
                }
            }
        }, intentFilter);
    }
}
