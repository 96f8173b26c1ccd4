/*
 * Plays one audio URL supplied by an AudioPlayerHost through ExoPlayer and mirrors playback state
 * back to the host. The player is created on the first play, prepared with a progressive media
 * source for getAudioUrl, and resumed from the host's saved progress. While playing, a Handler
 * runnable reads the position every 50 ms and passes it to setProgress; pause and release stop
 * that loop. When playback reaches the end, it pauses and resets both the player and the host
 * progress to 0.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class AudioPlayer {

    AudioPlayerHost callback;
    ExoPlayer player;
    ProgressiveMediaSource.Factory mediaSourceFactory;

    /**
     * Handler() binds to the looper of the constructing thread, so AudioPlayer needs a thread with
     * a looper, and progress callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (player != null) {
                callback.setProgress(player.getCurrentPosition());
            }
            // Reposts itself every time, so the loop runs until pause or release calls
            // removeCallbacks.
            handler.postDelayed(progressUpdater, 50);
        }
    };

    public AudioPlayer(AudioPlayerHost callback) {
        super();
        this.callback = callback;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.getPlayWhenReady();
    }

    public void play() {
        // When the check on the host URL reports empty, play returns before any player is created.
        if (CollectionUtils.isEmpty(callback.getAudioUrl())) {
            return;
        }
        if (player == null) {
            // The URL is read only here, when the player is built; an existing player keeps the
            // source it was prepared with.
            initPlayer();
        }
        player.setPlayWhenReady(true);
        callback.setPlaying(true);
        // Seeks to the host's saved position, so playback continues where setProgress last
        // recorded it, including after seekTo calls made while paused.
        player.seekTo(callback.getProgress());
        // Removing first keeps a single poll loop even when play is called while already playing.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        handler.removeCallbacks(progressUpdater);
        callback.setPlaying(false);
    }

    public void seekTo(long p) {
        if (player != null) {
            player.seekTo(p);
        }
        // Host progress updates even with no player, so a seek before the first play takes effect
        // when play seeks to getProgress.
        callback.setProgress(p);
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.seekTo(0);
            player.release();
        }
    }

    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(callback.getContext()).setTrackSelector(new DefaultTrackSelector(callback.getContext())).build();
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean play, int state) {
                Player.EventListener.super.onPlayerStateChanged(play, state);
                // At the end, pause stops polling and marks the host as not playing. seekTo(0)
                // then rewinds both player and host progress, so the next play starts from the
                // beginning.
                if (state == Player.STATE_ENDED) {
                    pause();
                    seekTo(0);
                }
            }
        });

        // The second argument is the user agent sent with HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(callback.getContext(),
                "acme");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory);
        player.prepare(mediaSourceFactory.createMediaSource(Uri.parse(callback.getAudioUrl())));
    }
}
