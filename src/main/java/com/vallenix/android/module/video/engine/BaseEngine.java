package com.vallenix.android.module.video.engine;

/**
 * Loads the native engine library; creating one makes sure the library is in before any native
 * engine call.
 */
public class BaseEngine {
    static {
        System.loadLibrary(EngineLibrary.NAME);
    }

    public BaseEngine() {
    }
}
