/*
 * Plays game sound effects through one shared instance. Types that have a raw resource in its own
 * map go through a single MediaPlayer that is rebuilt for each play; after init, QUESTION is the
 * only such type. Every other type is handed to SoundManager's SoundPool. init must run before
 * play, because it creates the map and also initializes SoundManager. mute, loud and release are
 * forwarded to SoundManager too, and the stored volume is applied to each newly created player.
 */
package com.live.puzzle.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

public class MediaSoundManager {
    private Context mContext;
    private static MediaSoundManager INSTANCE = new MediaSoundManager();
    /**
     * Current playback level: 0 after mute, 1 after loud or init. It is copied into each new
     * player when play creates it.
     */
    private float volume = 1f ; // 音量0~1.0
    private MediaSoundManager() {

    }

    public static MediaSoundManager getInstance() {
        return INSTANCE;
    }

    private MediaPlayer mp;
    Map<TYPE_SOUND, Integer> soundmap;
    public void init(Context context) {

        SoundManager.getInstance().init(context);
        mContext = context;
        mp = new MediaPlayer();
        soundmap = new HashMap<>(TYPE_SOUND.values().length);
        soundmap.put(TYPE_SOUND.QUESTION, R.raw.question);
        volume = 1f;
    }


    public void play(TYPE_SOUND type) {
        // A missing entry means the type is loaded only into the SoundPool, so it is played there
        // instead.
        if (soundmap.get(type) == null ) {
            //调用soundpool 播放
            SoundManager.getInstance().play(type);
            return ;
        }

        if (mp == null) {
            return;
        }
        try {
            // The previous player is released before it is replaced, so a new QUESTION play cuts
            // off one that is still sounding.
            mp.release();
            mp = MediaPlayer.create(mContext, soundmap.get(type));
            mp.setVolume(volume, volume);
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放媒体播放器
     */
    public void release() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }

        SoundManager.getInstance().release();

        mContext = null;
        // After release, QUESTION plays return at the null check until init runs again.
        mp = null;
    }


    /**
     * 静音（音量调至0）
     */
    public void mute() {
        // Stored so later plays start silent; only a player that is currently playing is also
        // turned down now.
        volume = 0;
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.setVolume(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SoundManager.getInstance().mute();
    }

    /**
     * 取消静音（音量还原）
     */
    public void loud() {
        // Restores full level for later plays; a player that has already finished is simply
        // replaced at full volume on its next play.
        volume = 1f;
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.setVolume(1, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SoundManager.getInstance().loud();

    }


}
