// Stand-in for the native live-class engine: plain Java that does the engine's part in a room
// without audio or video. Entering a room asks the live server that the ticket names (the back end
// stand-in, over the app's own HTTP client) for the room, and answers with the events the screen
// waits for: connected, room info (with its user count), class start, keynote and the room's chat
// so far. In a room it sends the room server a heartbeat each second and reports the link's figures
// as network statistics: the share of heartbeats lost so far, in the figure that the app reads
// (bandwidth/256, lower is better as the app reads it: the network test passes at an average of
// 0.03, up to 3 lost in 100), and the last heartbeat's round trip in milliseconds as the last mile;
// a failed heartbeat is an error event and a lost one. A sent chat message goes to the server
// and comes back as a chat event. No frames are
// decoded, no microphone or camera is opened: no teacher approves a microphone application here.
package com.vallenix.android.module.video.engine;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.data.UserInfo;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.GsonHelper;
import unnamed.NetworkManager;

/**
 * The live-class engine: room, chat, microphone queue, video capture and in-class questions.
 * Results and events come back through the registered Callback; the room's requests run on the
 * engine's own thread.
 */
public class Live {

    private final Context context;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private volatile Callback callback;
    private String roomUrl;
    private String cookie;
    /** A student's role in the room: not 1 (teacher) or 4 (assistant). */
    private static final int STUDENT = 0;

    private int userId;
    private String nickname;
    private int heartbeats;
    private int lostHeartbeats;

    public Live(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void init(CoreDispatcher dispatcher) {
        callback = dispatcher == null ? null : dispatcher.getCallback();
    }

    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    public void setClientInfo(int appId, int appVersion, String channel) {
    }

    /**
     * Enters the room of the ticket's episode on the live server that its server config names (or
     * the ticket itself); 0 when the entry has started (the room's events follow), -1 for a ticket
     * without a server.
     */
    public int enterRoom(Ticket ticket) {
        JsonObject t = new JsonParser().parse(ticket.writeJson()).getAsJsonObject();
        JsonObject server = t.has("serverConfig") && t.get("serverConfig").isJsonObject()
                ? t.getAsJsonObject("serverConfig") : t;
        if (text(server, "host") == null) {
            return -1;
        }
        int port = server.has("tcpPort") ? server.get("tcpPort").getAsInt() : 0;
        roomUrl = "https://" + server.get("host").getAsString() + (port > 0 ? ":" + port : "")
                + "/rooms/" + t.get("id").getAsLong();
        cookie = text(t, "cookie");
        nickname = text(t, "nickname");
        userId = t.has("userId") ? t.get("userId").getAsInt() : 0;
        worker.execute(this::enter);
        return 0;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Sends a chat line to the room; the room's copy comes back as a chat event. */
    public void sendChatMessage(final String content) {
        if (roomUrl == null) {
            return;
        }
        final String name = nickname;
        worker.execute(() -> {
            RequestBody form = new FormBody.Builder().add("content", content)
                    .add("nickname", name == null ? "" : name).build();
            JsonObject message = call(new Request.Builder().url(roomUrl + "/messages").post(form));
            Callback target = callback;
            if (message != null && target != null) {
                target.onChatMessagedRecieved(GsonHelper.getGson().fromJson(message, Message.class));
            }
        });
    }

    /** Joins the microphone queue: the engine confirms the application (no teacher approves it). */
    public void applyMic() {
        Callback target = callback;
        if (target != null) {
            target.onMicrophoneApplied(new UserInfo(userId, STUDENT, nickname));
        }
    }

    public void revokeMic(int uid) {
        Callback target = callback;
        if (target != null) {
            target.onMicrophoneCanceled(uid);
        }
    }

    /** No camera here. */
    public void openVideoCapture() {
    }

    public void closeVideoCapture() {
    }

    /** No microphone here. */
    public void startTestMic() {
    }

    public void stopTestMic() {
    }

    public int getSpeechInputLevel() {
        return 0;
    }

    /** No question is ever asked in a stand-in room: -1. */
    public int answerQuestion(long questionId, int[] choices) {
        return -1;
    }

    /** Runs a task the engine asked to have run on the caller's thread (this engine asks for none). */
    public void invokeAsync(long callbackId) {
    }

    public void dispose() {
        callback = null;
        worker.shutdownNow();
    }

    /** Asks for the room and sends its events, or the error that the server's answer means. */
    private void enter() {
        JsonObject room = call(new Request.Builder().url(roomUrl).get());
        Callback target = callback;
        if (room == null || target == null) {
            return;
        }
        target.onConnected();
        RoomInfo info = new RoomInfo();
        info.setRoomId(room.get("roomId").getAsLong());
        info.setTeacherId(room.get("teacherId").getAsInt());
        info.setTeacherOnline(room.get("teacherOnline").getAsBoolean());
        info.setOnlineUserCount(room.get("onlineUserCount").getAsInt());
        target.onRoomInfo(info);
        if (room.get("startTime").getAsLong() > 0) {
            target.onStartClass(room.get("startTime").getAsLong());
        }
        if (room.has("keynote") && room.get("keynote").isJsonObject()) {
            JsonObject keynote = room.getAsJsonObject("keynote");
            target.onKeynoteInfo(new KeynoteInfo(keynote.get("id").getAsInt(), keynote.get("pages").getAsInt(),
                    keynote.get("page").getAsInt()));
        }
        for (JsonElement message : room.getAsJsonArray("messages")) {
            target.onChatMessagedRecieved(GsonHelper.getGson().fromJson(message, Message.class));
        }
        worker.scheduleWithFixedDelay(this::heartbeat, 1, 1, TimeUnit.SECONDS);
    }

    /** Sends the room server a heartbeat and reports the link's figures, or the error its failure means. */
    private void heartbeat() {
        long start = System.nanoTime();
        JsonObject answer = call(new Request.Builder().url(roomUrl + "/ping").get());
        int roundTrip = (int) TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        heartbeats++;
        if (answer == null) {
            lostHeartbeats++;
        }
        Callback target = callback;
        if (target != null) {
            target.onNetStatistics(100 * lostHeartbeats / heartbeats, 256 * lostHeartbeats / heartbeats,
                    roundTrip, 0, 0);
        }
    }

    /** The server's JSON answer, or null after sending the error event its status means. */
    private JsonObject call(Request.Builder request) {
        if (cookie != null) {
            request.header("Cookie", "sess=" + cookie);
        }
        try (Response response = NetworkManager.getInstance().getClient().newCall(request.build()).execute()) {
            if (response.isSuccessful()) {
                return new JsonParser().parse(response.body().string()).getAsJsonObject();
            }
            error(response.code() == 401 || response.code() == 403 || response.code() == 404
                    ? response.code() : Callback.ERROR_SERVER_FAULT);
        } catch (IOException e) {
            error(Callback.ERROR_CONNECTION_FAILED);
        }
        return null;
    }

    private void error(int code) {
        Callback target = callback;
        if (target != null) {
            target.onError(code);
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
