package com.vallenix.android.module.video.engine;

/** Name of the native engine library that Live and OfflinePlay bind to. */
final class EngineLibrary {

    static final String NAME = "live-engine";

    private EngineLibrary() {
    }
}
