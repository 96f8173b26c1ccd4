/*
 * Loads all effect samples into one SoundPool and plays them by enum type at a shared volume. The
 * singleton is reachable only inside this package, so MediaSoundManager is the entry point that
 * calls init, play, mute, loud and release. Before init or after release, play, mute and loud
 * return without any effect.
 */
package com.live.puzzle.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    private static SoundManager INSTANCE = new SoundManager();

    private float volume = (float) 1; 	// 音量0~1.0

    private SoundManager() {

    }

    static SoundManager getInstance() {
        return INSTANCE;
    }

    //sp音频播放池
    SoundPool sp;
    Map<TYPE_SOUND, Integer> soundmap;

    public void init(Context context) {

        // Allows as many simultaneous streams as there are sound types, on the music stream.
        sp = new SoundPool(TYPE_SOUND.values().length, AudioManager.STREAM_MUSIC, 0);
        soundmap = new HashMap<>(TYPE_SOUND.values().length);
        soundmap.put(TYPE_SOUND.CORRECT, sp.load(context, R.raw.correct, 1));
        soundmap.put(TYPE_SOUND.WRONG, sp.load(context, R.raw.wrong, 1));
        soundmap.put(TYPE_SOUND.QUESTION, sp.load(context, R.raw.question, 1));
        soundmap.put(TYPE_SOUND.RESULT, sp.load(context, R.raw.results, 1));
        soundmap.put(TYPE_SOUND.REVIVE, sp.load(context, R.raw.extra_life, 1));
        soundmap.put(TYPE_SOUND.TAP, sp.load(context, R.raw.tap, 1));
        // Reuses the TAP key, so this put replaces the previous one and TAP plays the low_tap
        // sample.
        soundmap.put(TYPE_SOUND.TAP, sp.load(context, R.raw.low_tap, 1));
        soundmap.put(TYPE_SOUND.OUT, sp.load(context, R.raw.eliminated, 1));
        soundmap.put(TYPE_SOUND.OUT_TAP, sp.load(context, R.raw.eliminated_tap, 1));
        volume = 1f;

    }


    public void play(TYPE_SOUND type) {
        if (sp == null) {
            return;
        }
        try {
            // Plays with priority 1, no loop and normal rate. A type with no entry makes the
            // unboxing of the null id throw, and the catch absorbs that.
            sp.play(soundmap.get(type), volume, volume, 1, 0, (float) 1.0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放媒体播放器
     */
    public void release() {
        if (sp == null) {
            return;
        }
        sp.release();
        // Cleared so later calls hit the null checks; init builds a fresh pool and resets the
        // volume to 1.
        sp = null;

    }


    /**
     * 静音（音量调至0）
     */
    public void mute() {
        if (sp == null) {
            return;
        }
        volume = 0;

    }

    /**
     * 取消静音（音量还原）
     */
    public void loud() {
        if (sp == null) {
            return;
        }
        volume = (float) 1;

    }

}
