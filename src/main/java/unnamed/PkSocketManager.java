/*
 * Keeps one process-wide WebSocket to the PK endpoint and passes its events on to registered
 * SocketListeners. connect opens the socket with cookies from NetworkManager. The OkHttp callbacks
 * then move connectionState between disconnected, connecting and connected, and incoming text
 * frames are decoded into typed payloads by message type. A failure while the network is up
 * schedules a retry after ten seconds, and a connectivity broadcast reconnects when the state is
 * disconnected. send writes only while connected, and disconnect cancels any pending retry, resets
 * the state and closes the socket.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkReqMessage;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.socket.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class PkSocketManager {
    /**
     * Holds the pending delayed retry from scheduleReconnect. It is disposed before a new one is
     * scheduled and on disconnect, so at most one retry waits.
     */
    private Disposable connectDisposable;
    private WebSocket webSocket;
    /**
     * Copy-on-write lets OkHttp callback threads iterate while listeners are added or removed
     * elsewhere, without a ConcurrentModificationException.
     */
    private List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    // 0: disconnected, 1: connecting, 2: connected
    private AtomicInteger connectionState = new AtomicInteger(0);
    private static volatile PkSocketManager instance;

    /**
     * Registered in connect for connectivity changes. It reconnects only when the state is 0 and
     * the network reports connected, so it does nothing while a connection is open or in progress.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectionState.get() == 0 && NetworkUtils.isConnected()) {
                AliLogUploader.getInstance().log("pk", null, "Websocket network available and try connect");
                connect();
            }
        }
    };

    private PkSocketManager() {
    }

    /**
     * Double-checked locking: the volatile field makes an instance created inside the lock visible
     * to threads that skip the lock.
     */
    public static PkSocketManager getInstance() {
        if (instance == null) {
            synchronized (PkSocketManager.class) {
                if (instance == null) {
                    instance = new PkSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * When already connected, listeners are told again right away and no second socket is opened.
     * The compareAndSet from 0 to 1 then lets only one caller proceed while a connect is in
     * flight, and concurrent callers return silently.
     */
    public void connect() {
        if (connectionState.get() == 2) {
            for (SocketListener listener : listeners) {
                listener.onConnected();
            }
            return;
        }
        if (!connectionState.compareAndSet(0, 1)) {
            return;
        }
        AppRuntime.getInstance().getApplication().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        OkHttpClient client = NetworkManager.getInstance().getClient();
        // The entry URL goes through the listener's transformUrl before use. The Cookie header is
        // added only when stored cookies exist.
        String url = NetworkManager.getInstance().getListener().transformUrl(PkApiUrls.websocketEntryUrl());
        Request.Builder requestBuilder = new Request.Builder().url(url);
        List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
        if (!CollectionUtils2.isEmpty(cookies)) {
            requestBuilder.addHeader("Cookie", CookieHeaders.toHeaderValue(cookies));
        }
        Request request = requestBuilder.build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                AliLogUploader.getInstance()
                    .log("pk", null, String.format("Websocket open"));
                // The state is set to 2 before listeners are notified, so a listener that calls
                // send from onConnected gets through the state check.
                connectionState.set(2);
                for (SocketListener listener : listeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                AliLogUploader.getInstance()
                    .log("pk", null, String.format("Websocket receive message:%s", text));
                // Type codes 201, 202 and 204 carry a PkInfo payload and 203 a PkScoreInfo. Any
                // other type reaches listeners with a null payload, which is then cast to
                // PkRspInfo.
                SocketMessage messageObj = JsonUtils.fromJson(text, SocketMessage.class);
                Class payloadCls = null;
                switch (messageObj.type()) {
                    case 201:
                    case 202:
                    case 204:
                        payloadCls = PkInfo.class;
                        break;
                    case 203:
                        payloadCls = PkScoreInfo.class;
                        break;
                }
                Object payload = payloadCls != null ? GsonHelper.getGson().fromJson(messageObj.getPayload(), payloadCls) : null;
                for (SocketListener listener : listeners) {
                    listener.onMessage(messageObj.type(), (PkRspInfo) payload);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                AliLogUploader.getInstance()
                    .log("pk", null, String.format("Websocket closing:%s -- %s", code, reason));
                // Both closing and closed reset the state to 0, so a later connect call or the
                // network receiver can open a new socket.
                connectionState.set(0);
                for (SocketListener listener : listeners) {
                    listener.onClosing(code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                AliLogUploader.getInstance()
                    .log("pk", null, String.format("Websocket closed:%s -- %s", code, reason));
                connectionState.set(0);
                for (SocketListener listener : listeners) {
                    listener.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                AliLogUploader.getInstance()
                    .log("pk", null, String.format("Websocket fail:%s", t.getMessage()));
                // Resetting to 0 before scheduling lets the delayed retryConnect pass connect's
                // compareAndSet.
                connectionState.set(0);
                for (SocketListener listener : listeners) {
                    listener.onFailure(t, response);
                }

                // 断网情况下，断线后，不再重连
                if (NetworkUtils.isConnected()) {
                    scheduleReconnect();
                }
            }
        });
    }

    /**
     * The receiver is unregistered only when a socket exists. The socket is closed with code 4001
     * and reason "Client close", and with the state already 0, send returns false from then on.
     */
    public void disconnect() {
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
        connectionState.set(0);
        if (webSocket != null) {
            AppRuntime.getInstance().getApplication().unregisterReceiver(networkReceiver);
            webSocket.close(4001, "Client close");
            webSocket = null;
        }
    }

    public void addListener(SocketListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false without sending when not connected. Otherwise it logs the body and returns
     * OkHttp's send result, which is false when the socket is closing or its outgoing queue is
     * full.
     */
    public boolean send(PkReqMessage body) {
        if (connectionState.get() != 2) {
            return false;
        }
        AliLogUploader.getInstance()
            .log("pk", null, String.format("Websocket sned message:%s ## %s", body.getMessageType(), JsonUtils.toJson(body)));
        return webSocket.send(SocketMessage.encode(body.getMessageType(), body));
    }

    private void scheduleReconnect() {
        AliLogUploader.getInstance()
            .log("pk", null, "Websocket delay connect");
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
        // Emits once after ten seconds on RxJava's computation scheduler and then calls
        // retryConnect. A later failure replaces any retry still waiting.
        connectDisposable = Observable.just(1)
            .delay(10, TimeUnit.SECONDS)
            .subscribe(this::retryConnect);
    }

    private void retryConnect(Integer integer) throws Exception {
        // The network is checked again because it may have dropped during the wait. If it is down,
        // reconnecting is left to the connectivity receiver, which stays registered until
        // disconnect.
        if (NetworkUtils.isConnected()) {
            connect();
        }
    }

    /**
     * Callbacks arrive on OkHttp's socket threads. The exception is onConnected for an already
     * open socket, which runs on the thread that called connect.
     */
    public interface SocketListener {
        void onConnected();

        void onMessage(int type, PkRspInfo data);

        void onClosing(int code, String reason);

        void onFailure(Throwable t, @Nullable Response response);

        void onClosed(int code, String reason);
    }
}
