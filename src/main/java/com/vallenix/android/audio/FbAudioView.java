/*
 * A compact audio player view: a seek bar whose thumb doubles as the play/pause icon, plus current
 * and total time labels. It is backed by an ExoPlayer, created on first play, that streams the URL
 * of the current AudioInfo. Playback starts from the bar's position in milliseconds. While
 * playing, a runnable posted on a handler copies the player position every 50 ms into the bar, the
 * time label and a shared per-URL position store. The nested AudioPlayerManager singleton holds
 * the playing view through a weak reference and pauses it when a different view starts. Releasing
 * the player on detach means the next play builds a fresh one.
 */
package com.vallenix.android.audio;

import io.reactivex.Observable;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.ResultObserver;
import unnamed.AudioResources;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FbAudioView extends FbLinearLayout {
    @BindView
    SeekBar progressView;
    @BindView
    TextView timeTotalView;
    @BindView
    TextView timeCurrView;

    AudioInfo audioInfo;
    /**
     * Created on the first play and set back to null by release.
     */
    ExoPlayer player;
    ProgressiveMediaSource.Factory mediaSourceFactory;
    /**
     * Created on the thread that constructs the view; progressUpdater is posted to it and removed
     * from it.
     */
    private Handler handler = new Handler();

    public FbAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FbAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbAudioView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout and binds the views. Until setAudioInfo sets a max based on the
     * duration, the bar runs from 0 to 100.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(AudioResources.Layouts.fb_audio_view, this, true);
        ButterKnife.bind(this);


        progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress and time at the start of a touch, used to tell a tap from a drag.
            private int startProgress;
            private long startTime;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When nothing is playing, releasing the thumb starts playback from wherever it
                // was dropped.
                boolean playWhenReady = player != null ? player.getPlayWhenReady() : false;
                if (!playWhenReady) {
                    play();
                    return;
                }

                // A short touch that barely moves the thumb toggles pause instead of seeking
                if ((System.currentTimeMillis() - startTime) < 20
                        && Math.abs(100 * (seekBar.getProgress() - startProgress) / seekBar.getMax()) < 5) {
                    // Example: with max 90000 (a 90 s track), a press at 30000 released at 33000
                    // within 20 ms gives 100*3000/90000 = 3 percent, which is under 5. The thumb
                    // snaps back to 30000 and playback pauses; a longer or wider move seeks
                    // instead.
                    seekBar.setProgress(startProgress);
                    pause(true);
                } else {
                    seekTo(seekBar.getProgress());
                }
            }
        });

        progressView.setMax(100);
        progressView.setProgress(0);
    }

    /**
     * Delivers the loaded info on the main thread so setAudioInfo can touch the views; only onNext
     * is overridden here.
     */
    public void setAudioInfoLoader(Observable<AudioInfo> loader) {
        loader.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<AudioInfo>() {
                    @Override
                    public void onNext(AudioInfo data) {
                        FbAudioView.this.setAudioInfo(data);
                    }
                });
    }

    /**
     * An AudioInfo with the same URL as the current one leaves playback untouched. Otherwise any
     * running player is paused, rewound and stopped. The bar's max becomes the duration in
     * milliseconds (90 s gives 90000), matching the millisecond positions the player reports.
     */
    public void setAudioInfo(AudioInfo info) {
        if (this.audioInfo != null &&
                this.audioInfo.equals(info)) {
            return;
        }
        if (player != null) {
            handler.removeCallbacks(progressUpdater);
            player.setPlayWhenReady(false);
            player.seekTo(0);
            player.stop();
            updatePlayIcon();
        }
        this.audioInfo = info;
        timeTotalView.setText(formatTime(info.durationSeconds));
        progressView.setMax(info.durationSeconds * 1000);
        progressView.setProgress(0);
    }

    /**
     * Example: 125 seconds gives 2 minutes and 5 seconds, formatted as "02:05"; minutes grow past
     * two digits rather than wrapping.
     */
    private static String formatTime(long durationSeconds) {
        long minutes = durationSeconds / 60;
        long seconds = durationSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Returns false for an empty argument or when no track URL is set; otherwise it compares the
     * URLs exactly.
     */
    public boolean isAudioUrl(String url) {
        if (CollectionUtils.isEmpty(url)) {
            return false;
        }
        if (audioInfo == null
                || CollectionUtils.isEmpty(audioInfo.url)) {
            return false;
        }
        return audioInfo.url.equals(url);
    }

    public static class AudioInfo extends BaseData {
        public String url;
        public int durationSeconds;

        public AudioInfo(String url, int duration) {
            this.url = url;
            this.durationSeconds = duration;
        }

        /**
         * Only the URL takes part in equality: durationSeconds is ignored, and two null URLs count
         * as equal.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof AudioInfo)) {
                return false;
            }
            if (url == null) {
                return ((AudioInfo) other).url == null;
            }
            return url.equals(((AudioInfo) other).url);
        }
    }

    /**
     * Builds the player and a progressive media source factory. When playback reaches the end, the
     * listener pauses (which also clears the manager's tag) and rewinds to 0.
     */
    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(new DefaultTrackSelector(getContext())).build();
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
                Log.e("Test", "playbackState:" + playbackState);
                if (playbackState == Player.STATE_ENDED) {
                    pause(true);
                    seekTo(0);
                }
            }
        });

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), "sampleapp");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory);
    }

    private void updateProgress(int current) {
        progressView.setProgress(current);
        timeCurrView.setText(formatTime(current / 1000));
    }

    /**
     * The thumb shows the pause drawable while the player wants to play, and the play drawable
     * otherwise, including when no player exists.
     */
    private void updatePlayIcon() {
        boolean playWhenReady = player != null ? player.getPlayWhenReady() : false;
        progressView.setThumb(getResources().getDrawable(playWhenReady ? AudioResources.Drawables.fb_audio_view_pause
                : AudioResources.Drawables.fb_audio_view_play));
    }

    /**
     * Does nothing without an AudioInfo. Activating with the manager first pauses any other active
     * view. The source is prepared again on every call, and playback then seeks to the bar's
     * progress in milliseconds.
     */
    public void play() {
        if (audioInfo == null) {
            return;
        }
        if (player == null) {
            initPlayer();
        }
        AudioPlayerManager.getInstance().activate(this);
        player.prepare(mediaSourceFactory.createMediaSource(Uri.parse(audioInfo.url)));
        player.setPlayWhenReady(true);
        player.seekTo(progressView.getProgress());
        updatePlayIcon();
        // Removing before posting keeps a single updater chain even when play is called twice.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /**
     * Passing true clears the manager's tag, as happens at the end of a track or on a
     * tap-to-pause. The saved position is kept, so restoreProgress can return to it.
     */
    public void pause(boolean removeCurrTag) {
        if (removeCurrTag) {
            AudioPlayerManager.getInstance().setCurrentTag(null);
        }
        AudioPlayerManager.getInstance().deactivate(this);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        updatePlayIcon();
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Positions are in milliseconds. The position is saved for the current URL even when no player
     * exists yet, and this saved value is what restoreProgress reads back.
     */
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
        updateProgress(position);
        AudioPlayerManager.getInstance().savePosition(audioInfo.url, position);
    }

    /**
     * After release the player is null, so a later play goes through initPlayer again; the saved
     * position in the manager is untouched.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        AudioPlayerManager.getInstance().deactivate(this);
        if (player != null) {
            player.seekTo(0);
            player.release();
            player = null;
        }
    }

    /**
     * Seeks to the position saved for this URL, or to 0 if none was saved.
     */
    public void restoreProgress() {
        seekTo(AudioPlayerManager.getInstance().getPosition(audioInfo.url));
    }

    /**
     * Leaving the window frees the player and stops the updater.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * The thumb drawable changes only when the enabled state actually flips, and re-enabling shows
     * the play icon whatever the playback state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled != progressView.isEnabled()) {
            progressView.setEnabled(enabled);
            progressView.setThumb(getResources().getDrawable(enabled ? AudioResources.Drawables.fb_audio_view_play
                    : AudioResources.Drawables.fb_audio_view_play_disable));
        }
    }

    /**
     * Reposts itself every 50 ms, about 20 updates a second, until pause, release, setAudioInfo or
     * the next play removes it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                updateProgress((int) player.getCurrentPosition());
            }
            if (player != null
                    && audioInfo != null) {
                AudioPlayerManager.getInstance().savePosition(audioInfo.url, (int) player.getCurrentPosition());
            }
            handler.postDelayed(progressUpdater, 50);// 20帧
        }
    };

    /**
     * A process-wide singleton shared by every FbAudioView. The weak reference lets a playing view
     * be garbage-collected without first being unregistered.
     */
    public static class AudioPlayerManager {
        private static volatile AudioPlayerManager instance;
        WeakReference<FbAudioView> currentView;
        Map<String, Integer> positions = new HashMap<>();
        private String currentTag;

        private AudioPlayerManager() {}

        /**
         * Double-checked locking on a volatile field ensures the instance is created only once.
         */
        public static AudioPlayerManager getInstance() {
            if (instance == null) {
                synchronized (AudioPlayerManager.class) {
                    if (instance == null) {
                        instance = new AudioPlayerManager();
                    }
                }
            }
            return instance;
        }

        /**
         * Pausing the previous view with true also clears the current tag; a view that activates
         * again while already current is not paused.
         */
        public void activate(FbAudioView view) {
            FbAudioView previous = currentView != null ? currentView.get() : null;
            if (previous != null
                    && !previous.equals(view)) {
                previous
                        .pause(true);
            }
            currentView = new WeakReference<>(view);
        }

        /**
         * Clears the reference only when the given view is the active one, so a pause from some
         * other view does not drop the current one.
         */
        public void deactivate(FbAudioView view) {
            if (currentView != null
                    && view
                    .equals(currentView.get())) {
                currentView = null;
            }
        }

        public FbAudioView getCurrentView() {
            if (currentView == null) {
                return null;
            }
            return currentView.get();
        }

        public void savePosition(String url, int pos) {
            positions.put(url, pos);
        }

        /**
         * Returns 0 for a URL with no saved position.
         */
        public int getPosition(String url) {
            if (!positions.containsKey(url)) {
                return 0;
            }
            return positions.get(url);
        }

        public String getCurrentTag() {
            return currentTag;
        }

        public void setCurrentTag(String tag) {
            this.currentTag = tag;
        }

        /**
         * Drops the active-view referent, all saved positions and the tag; afterwards
         * getCurrentView returns null.
         */
        public void reset() {
            if (currentView != null) {
                currentView.clear();
            }
            positions.clear();
            currentTag = null;
        }
    }
}
