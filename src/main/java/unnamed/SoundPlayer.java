/*
 * Starts a raw sound resource with a MediaPlayer on the application context and returns the player
 * to the caller. Any failure, including a null player from create, yields null.
 */
package unnamed;

import android.media.MediaPlayer;

import androidx.annotation.RawRes;

import com.blankj.utilcode.util.Utils;

public class SoundPlayer {

    public static MediaPlayer playRawSound(@RawRes int resId) {
        try {
            MediaPlayer player = MediaPlayer.create(Utils.getApp(), resId);
            player.start();
            return player;
        } catch (Exception e) {
            return null;
        }
    }

}
