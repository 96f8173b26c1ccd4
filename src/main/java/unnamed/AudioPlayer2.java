/*
 * Plays voice audio from an open file through one shared MediaPlayer routed to the earpiece.
 * Before each prepare, the audio mode is set to in-communication, the stream to voice call and the
 * speakerphone off. Before a new clip starts, the listener from setCompletionListener is called
 * once, so the caller can treat the previous clip as finished. loadDuration reads a file's length
 * with a separate, short-lived player.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer2 {
    private MediaPlayer player;     // 系统自带的播放器
    private CompletionListener completionListener;

    public interface CompletionListener {
        void onComplete();
    }

    private static AudioPlayer2 instance = new AudioPlayer2();

    public static AudioPlayer2 getInstance() {
        return instance;
    }

    private AudioPlayer2() {
        player = new MediaPlayer();
    }

    /**
     * The same listener also runs when a clip reaches its natural end.
     */
    public void setCompletionListener(final CompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onComplete();
                }
            });
        }

        completionListener = listener;
    }

    public void play(FileInputStream fis) {
        try {
            if (completionListener != null) {
                // Fired before reset, so any clip that was playing is reported as finished before
                // the new one replaces it.
                completionListener.onComplete();
            }

            // reset returns the reused player to its idle state, which setDataSource needs whether
            // or not a clip was loaded before.
            player.reset();
            player.setDataSource(fis.getFD());

            AudioManager am = (AudioManager)ImManager.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            am.setSpeakerphoneOn(false);

            // prepare is synchronous and blocks the calling thread until the file is ready to
            // play.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("MediaUtil", "play error:" + e);
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public long loadDuration(String path) {
        MediaPlayer mp = MediaPlayer.create(ImManager.getInstance().getContext(), Uri.parse(path));
        long duration = mp.getDuration();
        // The temporary player is released as soon as its duration is read.
        mp.release();
        return duration;
    }
}
