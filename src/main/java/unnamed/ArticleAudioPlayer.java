/*
 * Plays one article's audio at a time through a single MediaPlayer owned by a lazily created
 * singleton. play prepares the source asynchronously; onPrepared then starts playback, seeks to
 * the article's saved progress and starts a 100 ms timer that writes the position back into the
 * article and reports it to listeners. pause and stop cancel that timer, give up audio focus and
 * log the seconds played, and listener callbacks are delivered on the main thread. Loss of audio
 * focus pauses playback, and completion rewinds to zero and pauses.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.module.feed.model.Article;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ArticleAudioPlayer {
    public interface PlaybackListener {
        void onStart();
        void onProgress(int progressMS);
        void onPause();
        void onStop();
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ArticleAudioPlayer instance;

    /**
     * Copy-on-write so the notify loops can iterate while listeners are added or removed; adding
     * the same listener twice keeps one entry.
     */
    private Set<PlaybackListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * The article whose audio is loaded; this player writes its isPlaying and progress fields.
     */
    private Article currentArticle;

    private MediaPlayer mediaPlayer;
    /**
     * Subscription to the progress timer; disposed and cleared on pause, and replaced each time
     * playback starts.
     */
    Disposable progressDisposable;

    /**
     * Set true only in onPrepared, so resume does nothing while preparation is still running.
     */
    private AtomicBoolean prepared = new AtomicBoolean(false);

    private AudioManager audioManager = (AudioManager)AppRuntime.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Every kind of focus loss, transient and ducking included, pauses playback; regaining focus
     * does not resume it.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) {
                    pause();
                }
                break;
            default:
                // ignored
        }
    };

    /**
     * Start of the current playing stretch; zero means no duration is pending for logging.
     */
    private long playStartTime;

    public static ArticleAudioPlayer getInstance() {
        if (instance == null) {
            synchronized (ArticleAudioPlayer.class) {
                if (instance == null) {
                    instance = new ArticleAudioPlayer();
                }
            }
        }

        return instance;
    }

    private ArticleAudioPlayer() {
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public boolean isCurrentArticle(Article article) {
        if (currentArticle == null) {
            return false;
        }
        // Matches by id, so a different Article object with the same id counts as current.
        return currentArticle.getId().equals(article.getId());
    }

    public Article getCurrentArticle() {
        return currentArticle;
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        } else {
            return mediaPlayer.isPlaying();
        }
    }

    public synchronized void play(Article article) {
        if (article == null || article.getAudio() == null) {
            return;
        }

        // Replaying the same article resumes it once prepared; while still preparing the call is
        // ignored, and onPrepared starts playback.
        if (isCurrentArticle(article)) {
            if (prepared.get()) {
                resume();
            }
            return;
        }

        // Clears the previous article's flags so it shows as stopped and starts from zero if
        // chosen again.
        if (currentArticle != null && !isCurrentArticle(article)) {
            // 在播放新的article时，重置曾经播放了的记录;
            currentArticle.isPlaying = false;
            currentArticle.progress = 0;
        }

        String sourceURL = article.getAudio().getSourceURL();
        if (StringUtils2.isEmpty(sourceURL)) {
            return;
        }

        // Set before preparing so onPrepared seeks to this article's saved progress.
        currentArticle = article;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.e("Feed", String.format("MediaPlayer onError what:%s, extra:%s", what, extra));
                return true;
            });
            mediaPlayer.setOnCompletionListener(mp -> replay());
        } else {
            // stop then reset brings a reused player back to the idle state that setDataSource
            // requires.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        try {
            prepared.set(false);
            mediaPlayer.setDataSource(sourceURL);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the article lets a later call for it run a full preparation again.
            currentArticle = null;
        }
    }

    private void onPrepared() {
        prepared.set(true);

        startProgressUpdates();

        // Playback has already started when this seek runs; a saved progress of 42000 jumps to 42
        // seconds.
        if (currentArticle.progress > 0) {
            mediaPlayer.seekTo(currentArticle.progress);
        }
    }

    public void seekTo(int newPositionMS) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(newPositionMS);
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Expects a loaded article: currentArticle and mediaPlayer must both be non-null.
     */
    public synchronized void pause() {
        currentArticle.isPlaying = false;
        mediaPlayer.pause();
        audioManager.abandonAudioFocus(focusListener);
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        runOnMainThread(this::notifyPaused);

        if (playStartTime > 0) {
            // Seconds are rounded up: 2500 ms logs 3, and any stretch from 1 to 1000 ms logs 1.
            ArticleLogger.getInstance().logReadDuration(currentArticle, (long)Math.ceil((System.currentTimeMillis() - playStartTime) * 1.0f / 1000));
            playStartTime = 0;
        }
    }

    private void notifyPaused() {
        for (PlaybackListener listener : listeners) {
            listener.onPause();
        }
    }

    private synchronized void startProgressUpdates() {
        if (!prepared.get()) {
            return;
        }
        // Focus is requested on every start, matching the abandon in pause.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        currentArticle.isPlaying = true;

        mediaPlayer.start();
        playStartTime = System.currentTimeMillis();

        // Disposing the old timer keeps a second resume from leaving two timers reporting.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }

        // Ticks every 100 ms on the main thread; each tick reads the position, stores it in the
        // article and notifies listeners.
        progressDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(tick -> {
                int progress = mediaPlayer.getCurrentPosition();
                if (currentArticle != null) {
                    currentArticle.progress = progress;
                }

                notifyProgress(progress);
            });

        runOnMainThread(this::notifyStarted);
    }

    private void notifyStarted() {
        for (PlaybackListener listener : listeners) {
            listener.onStart();
        }
    }

    public void resume() {
        startProgressUpdates();
    }

    public void replay() {
        // Completion handler: rewinds first, then pauses and reports zero progress on the main
        // thread.
        mediaPlayer.seekTo(0);

        runOnMainThread(this::stopAndReset);
    }

    private void stopAndReset() {
        pause();
        if (currentArticle != null) {
            currentArticle.progress = 0;
        }
        notifyProgress(0);
    }

    /**
     * Pauses and logs first; reset then leaves the player idle, so the next play must prepare a
     * source again.
     */
    public void stop() {
        if (currentArticle == null) {
            return;
        }

        pause();

        mediaPlayer.reset();

        currentArticle.progress = 0;
        currentArticle = null;

        runOnMainThread(this::notifyStopped);
    }

    private void notifyStopped() {
        for (PlaybackListener listener : listeners) {
            listener.onStop();
        }
    }

    private void notifyProgress(int progress) {
        for (PlaybackListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    private void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs at once; from any other thread it is posted to the
        // main thread and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Observable.just(runnable)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Runnable::run);
        }
    }
}
