package com.vallenix.android.module.video.engine;

/**
 * The event sink handed to the native engine on init: engine events reach the Callback through
 * it.
 */
public class CoreDispatcher {

    private final Callback callback;

    public CoreDispatcher(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
