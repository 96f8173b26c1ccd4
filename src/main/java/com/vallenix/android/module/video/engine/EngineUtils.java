package com.vallenix.android.module.video.engine;

import com.vallenix.android.module.video.data.EpisodeMeta;

/**
 * Native helpers of the engine library. Load the library first (new BaseEngine()).
 */
public class EngineUtils {
    private EngineUtils() {
    }

    /**
     * Decodes an episode's binary meta data (the first length bytes of data).
     */
    public static native EpisodeMeta parse(byte[] data, int length);
}
