/*
 * Drives one ExoPlayer through a copied list of audios. setDuration maps an elapsed time onto an
 * audio index and offset, and play loads that audio. The player's STATE_ENDED callback then moves
 * to the next index, and finish calls the end listener once. A Runnable on the view's Handler
 * redraws the progress bar and time text every second while a player exists. setAudios must come
 * before setDuration, since setDuration reads the list. The player is released by reset, by a new
 * setDuration and on detach.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The listening part of a mock exam: plays the exam's audios one after another without pause or
 * seek. setDuration gives how long listening has been running, so a user who comes back late
 * joins at the same point as everyone else. The end listener runs once the last audio is over.
 */
public class MkdsListenView extends FbLinearLayout {

    private TextView timeView;
    private ProgressBar progressBar;
    private List<FbAudioView.AudioInfo> audios;
    private Function<Void, Void> endListener;
    private SimpleExoPlayer player;
    private Handler handler;
    private int currentIndex;
    private boolean ended;

    public MkdsListenView(Context context) {
        super(context);
    }

    public MkdsListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkdsListenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Created while the view is built, so the progress updater runs on that thread's looper.
        handler = new Handler();
        audios = new ArrayList<>();
        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEndListener(Function<Void, Void> endListener) {
        this.endListener = endListener;
    }

    public void setAudios(List<FbAudioView.AudioInfo> audios) {
        // A copy, so later changes to the caller's list do not shift the index math. Null becomes
        // an empty list, and setDuration then finishes at once.
        this.audios = audios == null ? new ArrayList<>() : new ArrayList<>(audios);
    }

    /**
     * Starts playing at elapsedMillis into the whole listening part, counted over the audios in
     * order. Past the end of the last audio, the end listener runs at once.
     */
    public void setDuration(long elapsedMillis) {
        // Any earlier player is released first, so a second call restarts from scratch.
        stopPlayer();
        // Cleared so finish can call the end listener again after a new start.
        ended = false;
        long offset = elapsedMillis;
        // With audios of 60 s and 120 s at 90000 ms, 90000 is not under 60000, so 30000 is carried
        // on and the second audio plays from 30000 ms. At 180000 ms the loop runs out and finish
        // is called.
        for (int i = 0; i < audios.size(); i++) {
            long length = audios.get(i).durationSeconds * 1000L;
            if (offset < length) {
                play(i, offset);
                return;
            }
            offset -= length;
        }
        finish();
    }

    /**
     * Stops playback and forgets the position; the audios stay set.
     */
    public void reset() {
        stopPlayer();
        currentIndex = 0;
        progressBar.setProgress(0);
        timeView.setText(null);
    }

    private void play(int index, long offsetMillis) {
        currentIndex = index;
        // One player is built on first use and reused for each following audio. Its listener is
        // added only at that point, so it is never attached twice.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_ENDED) {
                        onAudioEnded();
                    }
                }
            });
        }
        player.setMediaItem(MediaItem.fromUri(audios.get(index).url));
        player.prepare();
        // The seek right after prepare sets the start position within the new item, and playback
        // begins once it is ready.
        player.seekTo(offsetMillis);
        player.setPlayWhenReady(true);
        // Removed before posting, so a second play never leaves two update loops running.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void onAudioEnded() {
        // At the last audio, the player is released before the end listener runs.
        if (currentIndex + 1 < audios.size()) {
            play(currentIndex + 1, 0);
        } else {
            stopPlayer();
            finish();
        }
    }

    private void finish() {
        // Both setDuration past the end and the last audio ending can reach here. The flag keeps
        // the listener to one call per start.
        if (ended) {
            return;
        }
        ended = true;
        if (endListener != null) {
            endListener.apply(null);
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            // Released and nulled together, because progressUpdater and play both test the field
            // for null.
            player.release();
            player = null;
        }
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            // Lengths come from each audio's durationSeconds rather than from the player, so the
            // bar follows the declared lengths.
            long total = 0;
            long played = 0;
            for (int i = 0; i < audios.size(); i++) {
                long length = audios.get(i).durationSeconds * 1000L;
                total += length;
                if (i < currentIndex) {
                    played += length;
                }
            }
            played += player.getCurrentPosition();
            // The max is in seconds and at least 1. With audios of 60 s and 120 s, playing the
            // second at 30 s shows 90 of 180, with time 01:30 / 03:00 (2/2).
            progressBar.setMax((int) Math.max(total / 1000, 1));
            progressBar.setProgress((int) (played / 1000));
            timeView.setText(String.format(Locale.CHINA, "听力播放中 %s / %s (%d/%d)", formatTime(played),
                    formatTime(total), currentIndex + 1, audios.size()));
            // Runs again each second until stopPlayer removes it or the player is gone.
            handler.postDelayed(this, 1000);
        }
    };

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        // 75000 ms gives 01:15. Minutes are not capped, so 3600 s reads 60:00.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player and stops the updates when the view leaves the window; setDuration
        // must be called again to resume.
        stopPlayer();
    }
}
