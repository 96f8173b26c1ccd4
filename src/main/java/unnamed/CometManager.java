/*
 * Holds one process-wide CometWebSocketClient and ties it to account broadcasts. start() builds
 * the client against getCometUrl() and connects right away only when a user is logged in and the
 * network is up. It then registers local-broadcast receivers so that logout disconnects and login
 * connects. Listener calls go to the client and are silently ignored before start() has run, since
 * the client is null until then.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.common.FbAppConfig;

public class CometManager {

    /**
     * volatile so the double-checked locking in getInstance() never hands out a half-built
     * manager.
     */
    private static volatile CometManager instance;

    private CometWebSocketClient socketClient;

    /**
     * Guarded by the synchronized start() and set before any work, so a second call returns at
     * once.
     */
    private boolean started = false;

    private CometManager() {
    }

    public static CometManager getInstance() {
        if (instance == null) {
            synchronized (CometManager.class) {
                if (instance == null) {
                    instance = new CometManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call does anything, even if later calls pass another context. It connects at
     * once only when logged in and NetworkUtils.isConnected() holds. Otherwise the login broadcast triggers
     * the first connect.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        socketClient = new CometWebSocketClient(CometManager.getCometUrl());
        if (UserSession.getInstance().isLoggedIn() && NetworkUtils.isConnected()) {
            socketClient.connect();
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Logout keeps the same client object, so a later login calls connect() on it
                // again.
                socketClient.disconnect();
            }
        }, new IntentFilter("user.logout"));
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                socketClient.connect();
            }
        }, new IntentFilter("action.account.login"));
    }

    public CometWebSocketClient getSocketClient() {
        return socketClient;
    }

    /**
     * Listeners added before start() are dropped, not queued.
     */
    public void addListener(CometWebSocketClient.Listener listener) {
        if (socketClient != null) {
            socketClient.addListener(listener);
        }
    }

    public void removeListener(CometWebSocketClient.Listener listener) {
        if (socketClient != null) {
            socketClient.removeListener(listener);
        }
    }

    public static String getCometUrl() {
        // Dev builds use a fixed staging host; otherwise the host is prefixed with the scheme from
        // UrlScheme.
        if (FbAppConfig.getInstance().isDev()) {
            return "http://comet.staging.example/comet";
        }
        else {
            return UrlScheme.getScheme() + "comet.service.example/comet";
        }
    }
}
