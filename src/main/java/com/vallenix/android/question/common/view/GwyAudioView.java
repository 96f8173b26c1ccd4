/*
 * A compact audio player view made of a seek bar whose max is the duration in milliseconds, plus
 * elapsed and total time labels. It hosts an AudioPlayer created at the end of construction, which
 * reads the URL through getAudioUrl and pushes state back through setProgress and setPlaying. A
 * seek bar touch either seeks the player or, for a quick tap, toggles play and pause. Progress
 * updates are forwarded to an optional ProgressListener.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.AudioPlayer;
import unnamed.AudioPlayerHost;
import unnamed.ProgressListener;
import unnamed.StringRes2;

public class GwyAudioView extends LinearLayout implements AudioPlayerHost {
    @BindView
    SeekBar progressBar;
    @BindView
    TextView playTimeView;
    @BindView
    TextView totalTimeView;

    String audioUrl;
    long duration;
    AudioPlayer controller;
    ProgressListener listener;

    public GwyAudioView(Context context) {
        this(context, null);
    }

    public GwyAudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GwyAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(StringRes2.layout.fb_audio_view, this);
        ButterKnife.bind(this);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress and clock time captured when a touch begins, used on release to tell a tap
            // from a drag.
            private int progressAtStart;
            private long startTime;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressAtStart = seekBar.getProgress();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int length = seekBar.getMax();

                // A max of 0 means no duration has been set through setAudio, and it would also
                // divide by zero below.
                if (length == 0) {
                    return;
                }

                // a short touch with little movement toggles playback instead of seeking
                if (System.currentTimeMillis() - startTime < ViewConfiguration.getLongPressTimeout()
                        && Math.abs((seekBar.getProgress() - progressAtStart) * 100 / length) < 5) {
                    // Restoring the start position undoes the small drag. Example: with max 60000,
                    // moving from 10000 to 12000 gives 2000 * 100 / 60000 = 3, under 5, so a
                    // release within the long-press timeout toggles playback instead of seeking.
                    seekBar.setProgress(progressAtStart);
                    if (controller.isPlaying()) {
                        controller.pause();
                    } else {
                        controller.play();
                    }
                } else {
                    controller.seekTo(seekBar.getProgress());
                }
            }
        });

        // Created last, after the views are bound, since it is handed this view as its host.
        controller = new AudioPlayer(this);
    }

    public void setAudio(String url, long durationInMillis) {
        this.audioUrl = url;
        this.duration = durationInMillis;
        progressBar.setMax((int) durationInMillis);
        // The label shows whole seconds, so 125500 ms shows as 02:05.
        totalTimeView.setText(GwyAudioView.formatTime(durationInMillis / 1000));
    }

    public void setAudioViewListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void play() {
        controller.pause();
    }

    public void pause() {
        controller.release();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        progressBar.setEnabled(enabled);
        progressBar.setThumb(getResources()
                .getDrawable(enabled ? StringRes2.drawable.fb_audio_view_play : StringRes2.drawable.fb_audio_view_play_disable));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    // region AudioPlayerHost

    @Override
    public String getAudioUrl() {
        return this.audioUrl;
    }

    @Override
    public long getProgress() {
        return progressBar.getProgress();
    }

    @Override
    public void setProgress(long progress) {
        progressBar.setProgress((int) progress);
        // Also updates the elapsed label and forwards the raw progress, in the seek bar's units,
        // to the listener if one is set.
        playTimeView.setText(GwyAudioView.formatTime(progress / 1000));

        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        progressBar.setThumb(getResources()
                .getDrawable(playing ? StringRes2.drawable.fb_audio_view_pause : StringRes2.drawable.fb_audio_view_play));
    }

    // endregion

    // region internal help

    private static String formatTime(long timeInSeconds) {
        // Minutes are not wrapped into hours, so 3725 seconds gives 62:05.
        long m = timeInSeconds / 60;
        long s = timeInSeconds % 60;

        return String.format("%02d:%02d", m, s);
    }

    // endregion
}
