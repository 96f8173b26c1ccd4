// Stand-in for the native replay engine: plain Java that plays a recorded class's events without
// audio or video. The replay's meta (its duration and command-chunk count) and its command chunks
// come through the app's StorageCallback, as for the real engine: the chunks are JSON lists of
// timed events (keynote, page turn, chat line) that the back end stand-in serves. A clock moves at
// the chosen speed while playing and sends each event when its time comes, then the end of the
// class. No frames are decoded.
package com.vallenix.android.module.video.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.GsonHelper;

/**
 * The replay engine: opens a recorded class from local chunks (resolved through the
 * StorageCallback) and plays, pauses, seeks and changes speed. Play progress is in seconds; the
 * media info's duration in milliseconds.
 */
public class OfflinePlay {

    private static final long TICK_MS = 100;
    private static final long ASK_MS = 500;

    private final Context context;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final List<JsonObject> events = new ArrayList<>();
    private Callback callback;
    private StorageCallback storage;
    private long episodeId;
    private long durationMs;
    private int chunkCount;
    private int chunksRead;
    private int next;
    private long askedAt = -ASK_MS;
    private boolean playing;
    private long baseMs;
    private long startedAt;
    private float speed = 1f;

    public OfflinePlay(Context context) {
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

    public void registerStorageCallback(StorageCallback storageCallback) {
        storage = storageCallback;
    }

    public void setClientInfo(int appId, int appVersion, String channel) {
    }

    /**
     * Opens the ticket's episode: 0 when its meta is at hand (room info and media info follow, the
     * chunks are read as they arrive), -1 without a callback, storage or meta.
     */
    public int openMedia(Ticket ticket) {
        episodeId = new JsonParser().parse(ticket.writeJson()).getAsJsonObject().get("id").getAsLong();
        String meta = storage == null ? "" : storage.get("replay_media:" + episodeId);
        if (callback == null || meta == null || meta.isEmpty()) {
            return -1;
        }
        byte[] data = Base64.decode(meta, Base64.NO_WRAP);
        EpisodeMeta episodeMeta = EngineUtils.parse(data, data.length);
        durationMs = episodeMeta.getDurationMs();
        chunkCount = episodeMeta.getCmdChunkCount();
        RoomInfo room = new RoomInfo();
        room.setRoomId(episodeId);
        callback.onRoomInfo(room);
        callback.onMediaInfo(GsonHelper.getGson().fromJson("{\"duration\":" + durationMs + "}", MediaInfo.class));
        clock.post(tick);
        return 0;
    }

    public void closeMedia() {
        playing = false;
        clock.removeCallbacks(tick);
    }

    public void play() {
        if (playing || callback == null) {
            return;
        }
        if (positionMs() >= durationMs) {
            baseMs = 0;
            next = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        callback.onSyncMedia();
    }

    public void pause() {
        baseMs = positionMs();
        playing = false;
    }

    /** Moves to a second of the replay; the keynote and page of that moment are sent again. */
    public void seek(int progress) {
        baseMs = Math.max(0, Math.min(durationMs, progress * 1000L));
        startedAt = SystemClock.uptimeMillis();
        JsonObject keynote = null;
        JsonObject page = null;
        next = 0;
        while (next < events.size() && at(events.get(next)) <= baseMs) {
            String kind = events.get(next).get("event").getAsString();
            keynote = "keynote".equals(kind) ? events.get(next) : keynote;
            page = "page".equals(kind) ? events.get(next) : page;
            next++;
        }
        send(keynote);
        send(page);
    }

    public void setSpeed(float speed) {
        baseMs = positionMs();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public int getPlayProgress() {
        return (int) (positionMs() / 1000);
    }

    /** Runs a task the engine asked to have run on the caller's thread (this engine asks for none). */
    public void invokeAsync(long callbackId) {
    }

    public void dispose() {
        closeMedia();
        callback = null;
        storage = null;
    }

    private long positionMs() {
        long position = playing ? baseMs + (long) ((SystemClock.uptimeMillis() - startedAt) * speed) : baseMs;
        return Math.min(position, durationMs);
    }

    /** Reads the chunks on disk, sends the events whose time has come, and ends the class at its end. */
    private void tick() {
        if (callback == null) {
            return;
        }
        readChunks();
        long position = positionMs();
        while (next < events.size() && at(events.get(next)) <= position) {
            send(events.get(next++));
        }
        if (playing && position >= durationMs) {
            baseMs = durationMs;
            playing = false;
            callback.onEndClass();
        }
        clock.postDelayed(tick, TICK_MS);
    }

    /**
     * The next command chunks that the storage has on disk; it fetches a missing one meanwhile, so
     * it is asked again at most every ASK_MS. A chunk it gave up on ends the reading with an error.
     */
    private void readChunks() {
        if (chunksRead >= chunkCount || SystemClock.uptimeMillis() - askedAt < ASK_MS) {
            return;
        }
        askedAt = SystemClock.uptimeMillis();
        while (chunksRead < chunkCount) {
            String path = storage.get("replay_cmd:" + episodeId + ":" + chunksRead);
            if ("overlap".equals(path)) {
                chunksRead = chunkCount;
                callback.onError(Callback.ERROR_RESOURCE_NOT_FOUND);
                return;
            }
            if (path == null || path.isEmpty() || !new File(path).isFile()) {
                return;
            }
            try {
                String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                JsonArray chunk = new JsonParser().parse(text).getAsJsonArray();
                for (JsonElement event : chunk) {
                    events.add(event.getAsJsonObject());
                }
            } catch (Exception e) {
                callback.onError(Callback.ERROR_RESOURCE_NOT_FOUND);
            }
            chunksRead++;
        }
    }

    private void send(JsonObject event) {
        if (event == null) {
            return;
        }
        String kind = event.get("event").getAsString();
        if ("keynote".equals(kind)) {
            callback.onKeynoteInfo(new KeynoteInfo(event.get("id").getAsInt(), event.get("pages").getAsInt(),
                    event.get("page").getAsInt()));
        } else if ("page".equals(kind)) {
            callback.onPageTo(event.get("page").getAsInt());
        } else if ("chat".equals(kind)) {
            callback.onChatMessagedRecieved(GsonHelper.getGson().fromJson(event, Message.class));
        }
    }

    private static long at(JsonObject event) {
        return event.get("at").getAsLong();
    }
}
