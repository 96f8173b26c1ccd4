package com.vallenix.android.moment.article.activity;

import unnamed.AudioPlayerManager;

/**
 * The audio listener that sync the state of the audio playback to the web page.
 * */
class AudioListenerAdapter implements AudioPlayerManager.PlaybackListener {

    /**
     * Every event, including each progress tick, triggers a full state sync. The progress argument
     * is unused because the sync reads the position from the player.
     */
    final AudioSyncBridge bridge;
    AudioListenerAdapter(AudioSyncBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPlaying() {
        bridge.postAudioSync();
    }

    @Override
    public void onPaused() {
        bridge.postAudioSync();
    }

    @Override
    public void onStopped() {
        bridge.postAudioSync();
    }

    @Override
    public void onProgress(int progress) {
        bridge.postAudioSync();
    }
}
