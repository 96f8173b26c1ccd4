package com.vallenix.android.module.video.engine;

import android.content.Context;

import com.vallenix.android.module.video.data.Ticket;

/**
 * Binding to the native replay engine: opens a recorded class from local chunks (resolved through
 * the StorageCallback) and plays, pauses, seeks and changes speed. Progress is in the engine's
 * time unit, the same one the media duration uses.
 */
public class OfflinePlay {

    static {
        System.loadLibrary(EngineLibrary.NAME);
    }

    private final Context context;

    public OfflinePlay(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public native void init(CoreDispatcher dispatcher);

    public native void registerCallback(Callback callback);

    public native void registerStorageCallback(StorageCallback storageCallback);

    public native void setClientInfo(int appId, int appVersion, String channel);

    public native int openMedia(Ticket ticket);

    public native void closeMedia();

    public native void play();

    public native void pause();

    public native void seek(int progress);

    public native void setSpeed(float speed);

    public native int getPlayProgress();

    /** Runs a task the engine asked to have run on the caller's thread. */
    public native void invokeAsync(long callbackId);

    public native void dispose();
}
