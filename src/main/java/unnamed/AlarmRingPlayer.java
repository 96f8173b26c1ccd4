/*
 * Plays a bundled alarm sound through one shared MediaPlayer and releases it when asked. A lazily
 * created singleton holds the application context. play always calls stop first, so at most one
 * player exists at a time, and both methods log failures rather than throw them.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class AlarmRingPlayer {

    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile AlarmRingPlayer instance;
    private Context context;
    private MediaPlayer mediaPlayer;

    private AlarmRingPlayer(Context context) {
        this.context = context;
    }

    public static AlarmRingPlayer getInstance() {
        if (instance == null) {
            synchronized (AlarmRingPlayer.class) {
                if (instance == null) {
                    instance = new AlarmRingPlayer(AppRuntime.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public void play() {
        // Releasing the previous player first keeps repeated calls from leaving several players
        // alive or overlapping.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            // Builds an android.resource URI from the package name and the raw resource id.
            String rawUri = "android.resource://" + context.getPackageName() + "/" + R.raw.alarm_ring;
            Uri uri = Uri.parse(rawUri);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous and blocks the caller until the resource is ready; start is
            // only valid after it.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error(AlarmRingPlayer.class, "play failed");
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Nulling the field marks the player as released, so a second stop does nothing.
                mediaPlayer = null;
            } catch (Exception e) {
                LogUtils.error(AlarmRingPlayer.class, "stop failed");
            }
        }
    }
}
