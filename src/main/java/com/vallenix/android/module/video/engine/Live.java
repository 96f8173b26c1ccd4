package com.vallenix.android.module.video.engine;

import android.content.Context;

import com.vallenix.android.module.video.data.Ticket;

/**
 * Binding to the native live-class engine: room, chat, microphone queue, video capture and
 * in-class questions. Results and events come back through the registered Callback.
 */
public class Live {

    static {
        System.loadLibrary(EngineLibrary.NAME);
    }

    private final Context context;

    public Live(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public native void init(CoreDispatcher dispatcher);

    public native void registerCallback(Callback callback);

    public native void setClientInfo(int appId, int appVersion, String channel);

    public native int enterRoom(Ticket ticket);

    public native void setNickname(String nickname);

    public native void sendChatMessage(String content);

    public native void applyMic();

    public native void revokeMic(int uid);

    public native void openVideoCapture();

    public native void closeVideoCapture();

    public native void startTestMic();

    public native void stopTestMic();

    public native int getSpeechInputLevel();

    public native int answerQuestion(long questionId, int[] choices);

    /** Runs a task the engine asked to have run on the caller's thread. */
    public native void invokeAsync(long callbackId);

    public native void dispose();
}
