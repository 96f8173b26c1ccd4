/*
 * Process-wide player for article audio built on one reused MediaPlayer. play switches the current
 * article, resets the player and prepares the new source asynchronously. Once it is prepared,
 * playback starts, seeks to the article's saved progress, takes audio focus and starts a 100 ms
 * ticker that writes the position back into the article and reports it. Pause and stop release
 * focus and the ticker, and listener callbacks go through runOnMainThread. The current article's
 * isPlaying and progress fields are changed directly, so they also serve as shared playback state
 * for the UI.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.moment.article.model.Article;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayerManager {
    private static volatile AudioPlayerManager INSTANCE;
    private MediaPlayer mediaPlayer;
    private Article currentArticle;
    /**
     * Copy-on-write set, so a listener may add or remove itself while a notify loop is iterating;
     * adding the same listener twice keeps one entry.
     */
    private Set<PlaybackListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Becomes true only in onPlayerPrepared. It gates startPlayback, so resume never starts a
     * player that is still preparing.
     */
    private AtomicBoolean prepared = new AtomicBoolean(false);
    private AudioManager audioManager = (AudioManager) AppRuntime.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any loss of focus, whether permanent, transient or duckable, pauses playback;
            // regaining focus does not resume it.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if(isPlaying()) pause();
                    break;
                default:
            }
        }
    };


    public static AudioPlayerManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AudioPlayerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AudioPlayerManager();
                }
            }
        }
        return INSTANCE;
    }

    private AudioPlayerManager() {}

    public void addListener(PlaybackListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isCurrent(Article article){
        if (this.currentArticle == null) {
            return false;
        }
        return this.currentArticle.getId() == article.getId();

    }

    public Article getCurrentArticle() {
        return this.currentArticle;
    }
    public boolean isPlaying()  {
        if (mediaPlayer == null) {
            return false;
        }
        return this.mediaPlayer.isPlaying();
    }
    public synchronized void play(Article article)  {
        if (article == null || article.getAudio() == null) {
            return;
        }

        // Playing the current article again only resumes it once it is prepared; while preparation
        // is pending the call does nothing, because onPlayerPrepared will start it.
        if (isCurrent(article)) {
            if (this.prepared.get()) {
                resume();
            }
            return;
        }
        String url = article.getAudio().getSourceURL();
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        // The outgoing article is marked not playing and its progress is reset to 0, so going back
        // to it later starts from the beginning.
        if (this.currentArticle != null && !isCurrent(article)) {
            this.currentArticle.isPlaying = false;
            this.currentArticle.progress = 0;
        }

        this.currentArticle = article;
        // The player is created once with its error and completion handlers. Later switches stop
        // and reset it so that a new data source can be set.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onPlayerError(mp, what, extra);
                return true;
            });

            this.mediaPlayer.setOnCompletionListener(this::onPlayerCompletion);
        } else {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
        }
        // prepared is cleared before the new source is set, so resume cannot start the player
        // mid-preparation. If setDataSource throws, the current article is dropped, so a later
        // play of the same article starts from scratch.
        try {
            this.prepared.set(false);
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(this::onPlayerPrepared);
        } catch (IOException e) {
            e.printStackTrace();
            this.currentArticle = null;
        }

    }

    private static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        Log.e("Feed", String.format("MediaPlayer onError what:%s, extra:%s", what, extra));
        return true;
    }

    /**
     * Reaching the end seeks back to 0; notifyRestarted then pauses and reports progress 0.
     */
    private void onPlayerCompletion(MediaPlayer mp) {
        this.restart();
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        this.prepared.set(true);
        this.startPlayback();

        // Playback continues from the article's stored progress in milliseconds, e.g. 42000 seeks
        // to 0:42, while 0 plays from the start.
        if (this.currentArticle.progress > 0) {
            this.mediaPlayer.seekTo(this.currentArticle.progress);
        }
    }

    public void seekTo(int position) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(position);
        }
    }
    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return this.mediaPlayer.getCurrentPosition();
    }
    /**
     * Pausing also gives up audio focus and disposes the progress ticker, so no progress updates
     * arrive while paused.
     */
    public synchronized void pause() {
        this.currentArticle.isPlaying = false;
        this.mediaPlayer.pause();
        this.audioManager.abandonAudioFocus(focusListener);
        if (this.progressDisposable != null) {
            this.progressDisposable.dispose();
            this.progressDisposable = null;
        }

        runOnMainThread(this::notifyPaused);
    }

    private void notifyPaused() {
        for (PlaybackListener listener : listeners) {
            listener.onPaused();
        }
    }

    Disposable progressDisposable;

    /**
     * Any previous ticker is disposed before a new one is created, so repeated starts never leave
     * two running. The ticker fires every 100 ms and is observed on the main thread, so
     * updateProgress and the listeners run there.
     */
    private synchronized void startPlayback() {
        if (!this.prepared.get()) {
            return;
        }
        this.audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        this.currentArticle.isPlaying = true;
        this.mediaPlayer.start();
        if (this.progressDisposable != null) {
            this.progressDisposable.dispose();
        }
        this.progressDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress);

        runOnMainThread(this::notifyPlaying);
    }

    /**
     * Reads the live position, copies it into the current article if there is one, and passes it
     * on to listeners.
     */
    private void updateProgress(Long i) throws Exception {
        int progress = this.mediaPlayer.getCurrentPosition();
        if (this.currentArticle != null) {
            this.currentArticle.progress = progress;
        }
        this.notifyProgress(progress);
    }

    private void notifyPlaying() {
        for (PlaybackListener listener : listeners) {
            listener.onPlaying();
        }
    }

    public void resume() {
        startPlayback();
    }

    public void restart() {
        this.mediaPlayer.seekTo(0);
        runOnMainThread(this::notifyRestarted);
    }
    private void notifyRestarted() {
        this.pause();
        if (this.currentArticle != null) {
            this.currentArticle.progress = 0;
        }
        this.notifyProgress(0);
    }

    /**
     * Does nothing when there is no current article. Otherwise it pauses, resets the player so it
     * needs a new source, zeroes the article's progress and clears it, so the next play of any
     * article prepares afresh.
     */
    public void stop() {
        if (this.currentArticle == null) {
            return;
        }
        this.pause();
        this.mediaPlayer.reset();
        this.currentArticle.progress = 0;
        this.currentArticle = null;
        runOnMainThread(this::notifyStopped);
    }

    private void notifyStopped() {
        for (PlaybackListener listener : listeners) {
            listener.onStopped();
        }
    }

    private void notifyProgress(int progress) {
        for (PlaybackListener listener : listeners) {
            listener.onProgress(progress);
        }
    }
    /**
     * Runs the task inline when already on the main looper; otherwise posts it through the Rx
     * main-thread scheduler.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Observable.just(runnable).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Runnable::run);
        }
    }

    public interface PlaybackListener {
        void onPlaying();
        void onProgress(int progress);
        void onPaused();
        void onStopped();
    }
}
