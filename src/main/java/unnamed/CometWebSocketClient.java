/*
 * Keeps one WebSocket connection to the comet service over the shared OkHttp client, with typed
 * message dispatch and automatic reconnects. connectionState is 0 when disconnected, 1 while
 * connecting and 2 when open. connect() moves 0 to 1 with a compare-and-set so only one attempt
 * runs, and the socket callbacks move it to 2 or back to 0. Text frames are parsed as
 * SocketMessage, and only types registered through registerMessageType are decoded and passed to
 * every Listener. After a failure with the network up, connect() is retried ten seconds later, and
 * a connectivity broadcast while disconnected also triggers it.
 */
package unnamed;

import io.reactivex.Observable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.ke.socket.SocketMessage;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class CometWebSocketClient {

    private static final String TAG = "arw";

    private String url;

    private WebSocket socket;

    /**
     * Copy-on-write, so iteration in the socket callbacks is unaffected by listeners being added
     * or removed at the same time.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Maps a message type string to the class its payload is decoded into; frames of unregistered
     * types are dropped.
     */
    private Map<String, Class> messageTypes = new HashMap<>();

    private AtomicInteger connectionState = new AtomicInteger(0);

    private Disposable reconnectTask;

    /**
     * Acts only when the state is 0, so connectivity broadcasts during a connect attempt or an
     * open session do nothing.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectionState.get() == 0 && NetworkUtils.isConnected()) {
                connect();
            }
        }
    };

    public CometWebSocketClient(String url) {
        this.url = url;
    }

    public void connect() {
        // Already open: replay onConnected so a listener that joined late still gets the signal.
        if (connectionState.get() == 2) {
            for (Listener listener : listeners) {
                listener.onConnected();
            }
            return;
        } else if (connectionState.get() == 1) {
            return;
        }
        // The checks above are not atomic; this compare-and-set lets exactly one caller leave
        // state 0 and open a socket.
        if (!connectionState.compareAndSet(0, 1)) {
            return;
        }

        // Registered on each new connect attempt; disconnect() unregisters it when a socket
        // exists.
        AppRuntime.getInstance().getApplication()
                .registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        OkHttpClient okHttpClient = NetworkManager.getInstance().getClient();
        // URL and cookies come from the NetworkManager listener, so the handshake carries the same
        // session cookies as ordinary requests.
        String requestUrl = NetworkManager.getInstance().getListener().transformUrl(url);
        Request.Builder requestBuilder = new Request.Builder().url(requestUrl);
        List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
        if (!CollectionUtils2.isEmpty(cookies)) {
            requestBuilder.addHeader("Cookie", CookieHeaders.toHeader(cookies));
        }

        socket = okHttpClient.newWebSocket(requestBuilder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connectionState.set(2);
                for (Listener listener : listeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                SocketMessage rsp = JsonUtils.fromJson(text, SocketMessage.class);
                // Unregistered types return before the payload is parsed.
                if (!messageTypes.containsKey(rsp.type)) {
                    return;
                }
                // The payload is decoded a second time with the registered class, so listeners
                // receive a typed object and cast it according to type.
                Object payload = GsonHelper.getGson().fromJson(rsp.payload, messageTypes.get(rsp.type));
                for (Listener listener : listeners) {
                    listener.onMessage(rsp.type, payload);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // State returns to 0 already on closing, so connect() may open a new socket before
                // the old one reports onClosed.
                connectionState.set(0);
                for (Listener listener : listeners) {
                    listener.onClosing(code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connectionState.set(0);
                for (Listener listener : listeners) {
                    listener.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connectionState.set(0);
                for (Listener listener : listeners) {
                    listener.onFailure(t, response);
                }
                // Retry is scheduled only while online; when offline, networkReceiver reconnects
                // once connectivity returns.
                if (NetworkUtils.isConnected()) {
                    scheduleReconnect();
                }
            }
        });
    }

    public void disconnect() {
        // Cancels a pending retry so a deliberate disconnect is not undone ten seconds later.
        if (reconnectTask != null) {
            reconnectTask.dispose();
        }

        connectionState.set(0);

        if (socket != null) {
            AppRuntime.getInstance().getApplication().unregisterReceiver(networkReceiver);

            // 4001 lies in the close-code range the WebSocket standard leaves to applications.
            socket.close(4001, "Client close");
            socket = null;
        }
    }

    public void registerMessageType(String type, Class clazz) {
        messageTypes.put(type, clazz);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Disposing the earlier timer keeps at most one pending reconnect, however many failures
     * arrive.
     */
    private void scheduleReconnect() {
        if (reconnectTask != null) {
            reconnectTask.dispose();
        }
        // The network is tested again when the delay ends, since it may have dropped in the
        // meantime.
        reconnectTask = Observable.just(1).delay(10, TimeUnit.SECONDS).subscribe(i -> {
            if (NetworkUtils.isConnected()) {
                connect();
            }
        });
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface Listener {
        default void onConnected() {
        }

        default void onClosing(int code, String reason) {
        }

        default void onMessage(String type, Object payload) {
        }

        default void onFailure(Throwable t, Response response) {

        }

        default void onClosed(int code, String reason) {
        }
    }
}
