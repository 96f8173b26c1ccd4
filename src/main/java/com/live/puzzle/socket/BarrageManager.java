/*
 * Keeps one process-wide socket.io connection for barrage comments. init creates the socket,
 * registers the listeners and then connects, and the connect listener logs in with the API token.
 * Outgoing calls go through the emit overloads, which drop the event while the socket is not
 * connected. Incoming refresh batches are parsed into Comment lists and posted on the default
 * EventBus as BarrageEvent. release detaches everything so init can be called again.
 */
package com.live.puzzle.socket;

import com.google.gson.Gson;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.model.Comment;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import io.socket.client.Ack;
import unnamed.DebugLog;
import io.socket.emitter.Emitter;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpResponse;
import io.socket.client.Socket;
import io.socket.client.IO;

public class BarrageManager {

    private static BarrageManager INSTANCE = new BarrageManager();
    public static final int COUNT_ONCE = 12;

    private BarrageManager() {

    }

    public static BarrageManager getInstance() {
        return INSTANCE;
    }

    private Socket mSocket;
    private String mUrl = null;

    /**
     * A malformed URL is only printed. mUrl already holds the new value, mSocket keeps whatever it
     * held before, and no connection is attempted.
     */
    public void init(String url) {
        DebugLog.log(new Object[]{"barrage", "BarrageManager init:" + url});
        mUrl = url;
        try {
            mSocket = IO.socket(mUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Listeners are attached before connect so the connect event that triggers login has a
        // handler when it fires.
        initListener();
        mSocket.connect();
    }

    public boolean isAlive() {
        return mSocket != null && mSocket.connected();
    }

    static int rand = 0;

    /**
     * Removes every listener before disconnecting, then nulls the socket so isAlive returns false
     * afterwards.
     */
    public void release() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }
        mUrl = null;
        mSocket = null;
    }

    /**
     * All three overloads silently discard the event when the socket is missing or not connected;
     * this class queues nothing for a later connection.
     */
    public void emit(String event, Object arg, Ack ack) {
        if (isAlive()) {
            mSocket.emit(event, arg, ack);
        }
    }

    public void emit(String event, Object arg) {
        if (isAlive()) {
            mSocket.emit(event, arg);
        }
    }

    public void emit(String event) {
        if (isAlive()) {
            // An empty varargs array sends the event with no payload.
            mSocket.emit(event, new Object[0]);
        }
    }

    private void initListener() {
        mSocket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"barrage", "connect"});
                emit("login", BaseManager.getApiToken());
            }
        }).on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"barrage", "disconnect"});
            }
        });
        mSocket.on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"barrage", "reconnect"});
            }
        });

        mSocket.on("logined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"barrage", "logined"});
            }
        });

        mSocket.on("fail", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"barrage", "fail"});
            }
        });

        mSocket.on("refresh", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"barrage", "refresh"});

                try {
                    // The payload is expected to be a JSONArray. A different type or a bad element
                    // raises an exception that the catch below absorbs, so no event is posted for
                    // that batch.
                    JSONArray jsonArray = (JSONArray) args[0];
                    Gson gson = new Gson();
                    ArrayList<Comment> resultList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment comment = gson.fromJson(jsonArray.get(i).toString(), Comment.class);
                        // Elements that Gson maps to null are skipped, so the posted list can be
                        // shorter than the array.
                        if (comment != null) {
                            resultList.add(comment);
                        }
                    }

                    BarrageManager.BarrageEvent barrageEvent = new BarrageManager.BarrageEvent("refresh");
                    barrageEvent.refreshList = resultList;
                    EventBus.getDefault().post(barrageEvent);
                } catch (Exception e) {
                    // malformed refresh payloads are ignored
                }
            }
        });
    }

    /**
     * Sends a type 1 message whose text is nested under data, shaped as
     * {"data":{"text":...},"type":1}. A JSONException while building is printed, and whatever was
     * built is still emitted.
     */
    public void postMsg(String text) {
        HttpResponse response = new HttpResponse();
        try {
            HttpResponse data = new HttpResponse();
            data.put("text", (Object) text);
            response.put("data", data);
            response.putNumber("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        emit("barrage", response);
    }

    /**
     * Sends minMsgId as time and COUNT_ONCE, that is 12, as length under the refresh event name,
     * the same name the listener above parses.
     */
    public void refreshMsg(long minMsgId) {
        HttpResponse response = new HttpResponse();
        try {
            response.putNumber("time", minMsgId);
            response.putNumber("length", COUNT_ONCE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        emit("refresh", response);
    }

    /**
     * Carries one barrage update to EventBus subscribers; the refresh listener fills only action
     * and refreshList.
     */
    public static class BarrageEvent {

        public String action;
        public String online;
        public List<Comment> refreshList;

        public BarrageEvent(String action) {
            this.action = action;
        }
    }
}
