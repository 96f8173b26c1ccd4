/*
 * Wraps one SimpleExoPlayer and turns its state, playing and error callbacks into MediaListener
 * calls, with extra calls when the listener is a VideoPlayerListener. setVideoPath builds a source
 * that can also be loaded over HTTP, resets the prepared, started and paused flags, and prepares
 * the player; play then starts playback or restarts it. While the player is playing, progressTask
 * reposts itself on the main-thread handler to report the duration and position, and it is removed
 * on pause, end, error and release. The flags let onPrepared fire once for each source and let a
 * first start be told apart from a resume.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * An ExoPlayer for one audio or video source at a time, reporting its playback to a
 * MediaListener (and, for a VideoPlayerListener, its play, pause, resume and completion).
 */
public class AudioPlayer3 {

    /**
     * Delay between progress reports while playing, so a 60 s track gives about 120 onProgress
     * calls.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private final SimpleExoPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaListener listener;
    private boolean prepared;
    private boolean started;
    private boolean paused;

    /**
     * Reports once, then reposts itself only while the player is still playing, so the loop ends
     * on its own once playback halts even if no removeCallbacks ran.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (player.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public AudioPlayer3(Context context) {
        // Prefers the application context, so the player does not keep the passed-in context
        // referenced when an application context is available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        player = new SimpleExoPlayer.Builder(this.context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                onStateChanged(state);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                onPlayingChanged(isPlaying);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                onPlaybackError(error);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                                                int reason) {
                // Only seeks lead to onSeekComplete, and any other jump in position is ignored.
                // The position is read after the jump, so it is the seek target.
                if (reason == Player.DISCONTINUITY_REASON_SEEK && listener != null) {
                    listener.onSeekComplete((int) player.getCurrentPosition());
                }
            }
        });
    }

    public Player getPlayer() {
        return player;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same field as setMediaListener, so calling either setter replaces the other's
     * listener. The instanceof checks below decide whether the extra video callbacks are sent.
     */
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        setVideoPath(path);
    }

    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    /** Loads the source; it plays once play() or start() is called. */
    public void setVideoPath(String path, PlayerConfig config) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        // Without a config, the factory's default user agent is used and no extra request headers
        // are sent.
        if (config != null) {
            httpFactory.setUserAgent(config.getUserAgent());
            httpFactory.setDefaultRequestProperties(config.getRequestHeaders());
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, httpFactory);
        MediaSource source = new DefaultMediaSourceFactory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(path)));
        // The flags are reset before preparing, so the new source gets its own onPrepared, onPlay
        // and onPlayStart.
        prepared = false;
        started = false;
        paused = false;
        player.setMediaSource(source);
        player.prepare();
    }

    public void start() {
        play();
    }

    public void play() {
        // From IDLE, as after stop or an error, the source has to be prepared again. From ENDED
        // the player seeks to 0, so play restarts from the beginning instead of staying at the
        // end.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        player.setPlayWhenReady(true);
    }

    public void resume() {
        play();
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void stop() {
        player.setPlayWhenReady(false);
        player.stop();
        // Cleared so that the next READY state calls onPrepared again.
        prepared = false;
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        long duration = player.getDuration();
        // The player reports a negative duration while it is still unknown, and that is returned
        // as 0.
        return duration < 0 ? 0 : (int) duration;
    }

    public void release() {
        // The pending progress task is removed first, so it cannot run against the released
        // player.
        handler.removeCallbacks(progressTask);
        player.release();
    }

    private void onStateChanged(int state) {
        if (listener == null) {
            return;
        }
        switch (state) {
            case Player.STATE_BUFFERING:
                listener.onBufferingChanged(true);
                listener.onLoading(true);
                break;
            case Player.STATE_READY:
                listener.onBufferingChanged(false);
                listener.onLoading(false);
                // STATE_READY comes back after every buffering stall, and this flag limits
                // onPrepared to the first READY for each source.
                if (!prepared) {
                    prepared = true;
                    listener.onPrepared();
                }
                break;
            case Player.STATE_ENDED:
                // Stops the loop and sends one last report, so the listener sees the final
                // position, for example 180000 of 180000 ms.
                handler.removeCallbacks(progressTask);
                reportProgress();
                listener.onLoading(false);
                listener.onCompletion();
                if (listener instanceof VideoPlayerListener) {
                    ((VideoPlayerListener) listener).onComplete();
                    ((VideoPlayerListener) listener).onPlayEnded();
                }
                break;
            default:
                break;
        }
    }

    private void onPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            // Removing the task before posting it keeps only one progress loop queued, even if
            // isPlaying turns true again before the last post has run.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else {
            handler.removeCallbacks(progressTask);
        }
        if (listener == null) {
            return;
        }
        if (isPlaying) {
            listener.onStart();
            if (listener instanceof VideoPlayerListener) {
                VideoPlayerListener videoListener = (VideoPlayerListener) listener;
                // The first time playing starts after setVideoPath, onPlay and onPlayStart are
                // sent; playing after a pause sends onResume.
                if (!started) {
                    videoListener.onPlay();
                    videoListener.onPlayStart();
                } else if (paused) {
                    videoListener.onResume();
                }
            }
            started = true;
            paused = false;
        } else if (player.getPlaybackState() != Player.STATE_ENDED) {
            listener.onStop();
            paused = true;
            if (listener instanceof VideoPlayerListener) {
                ((VideoPlayerListener) listener).onPause();
            }
        }
    }

    private void onPlaybackError(ExoPlaybackException error) {
        // After an error the player no longer plays, so the loop is stopped. The listener then
        // gets onError followed by onException with the cause.
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onError();
            listener.onException(error);
        }
    }

    private void reportProgress() {
        if (listener == null) {
            return;
        }
        int duration = getDuration();
        int position = getCurrentPosition();
        // Arguments are passed as duration first, then position, both in milliseconds.
        listener.onProgress(duration, position);
        if (listener instanceof VideoPlayerListener) {
            ((VideoPlayerListener) listener).onProgressUpdate(duration, position);
        }
    }
}
