// Stand-in for the video engine's meta decoder: the stand-in back end writes an episode's replay
// meta as JSON (EpisodeMeta's fields), and this reads it back; the engine's own binary format is
// not rebuilt.
package com.vallenix.android.module.video.engine;

import com.vallenix.android.module.video.data.EpisodeMeta;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the engine. Load the engine first (new BaseEngine()).
 */
public class EngineUtils {
    private EngineUtils() {
    }

    /**
     * Decodes an episode's replay meta (the first length bytes of data): its duration and chunk
     * counts. Malformed data throws, as a bad body does in the app's other decoders.
     */
    public static EpisodeMeta parse(byte[] data, int length) {
        return EpisodeMeta.valueOf(new String(data, 0, length, StandardCharsets.UTF_8));
    }
}
