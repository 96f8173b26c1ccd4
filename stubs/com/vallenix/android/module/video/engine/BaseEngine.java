// Stand-in for the video engine's library loader: the engine here is plain Java (Live, OfflinePlay,
// EngineUtils in stubs/), so there is no native library to load.
package com.vallenix.android.module.video.engine;

/**
 * Creating one makes sure the engine is ready before any engine call; the plain-Java engine
 * needs nothing loaded.
 */
public class BaseEngine {

    public BaseEngine() {
    }
}
