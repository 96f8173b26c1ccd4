/*
 * Adds controller handling on top of the base video view, with all timing on one main-thread
 * Handler. A progress task posts itself again every half second to refresh the controller's bar
 * and time labels. A hide task hides the controller after its delay, but only while playing. Play,
 * pause and the controller's buttons go through onPlayStateChanged, setControllerShown and
 * scheduleHide, which share the visible, full-screen and seeking flags. setMediaController wires a
 * controller and starts polling; release or detaching from the window removes both pending tasks.
 */
package com.vallenix.android.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import unnamed.VideoController;

/**
 * The video view with a media controller: the controller's play view toggles playback, its
 * progress bar and time views follow the position (a SeekBar also seeks), its full-screen view
 * toggles full screen, and the controller hides itself after its hide delay; tapping the video
 * shows it again.
 */
public class FbDefaultVideoView extends FbVideoView {

    /**
     * Milliseconds between progress refreshes.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoController controller;
    /**
     * Updated even without a controller, so the next tap toggles from the last requested state.
     */
    private boolean controllerVisible;
    private boolean fullScreen;
    /**
     * True while the user drags the SeekBar, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean seeking;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Posts itself again, so it keeps running until one of the removeCallbacks calls stops
            // it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setControllerShown(false);
        }
    };

    public FbDefaultVideoView(Context context) {
        super(context);
    }

    public FbDefaultVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbDefaultVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts playback (same as play) and the controller updates. */
    public void start() {
        play();
    }

    @Override
    public void play() {
        super.play();
        onPlayStateChanged(true);
    }

    @Override
    public void pause() {
        super.pause();
        onPlayStateChanged(false);
    }

    @Override
    public void release() {
        // Pending tasks are dropped before the base view releases, so neither task runs
        // afterwards.
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideTask);
        super.release();
    }

    /** Drives the given controller from now on; null detaches the current one. */
    public void setMediaController(VideoController controller) {
        // With a null controller the helpers return early; a progress task that is already posted
        // keeps polling.
        this.controller = controller;
        if (controller == null) {
            return;
        }
        View playView = controller.getPlayView();
        if (playView != null) {
            playView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    scheduleHide();
                }
            });
        }
        View fullScreenView = controller.getFullScreenView();
        if (fullScreenView != null) {
            fullScreenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips even without a controller, and the controller receives the
                    // new state, not a toggle request.
                    fullScreen = !fullScreen;
                    // Reads the field rather than the parameter, since the controller may have
                    // been cleared or replaced since wiring.
                    if (FbDefaultVideoView.this.controller != null) {
                        FbDefaultVideoView.this.controller.toggleFullScreen(fullScreen);
                    }
                }
            });
        }
        ProgressBar progressBar = controller.getProgressBar();
        if (progressBar instanceof SeekBar) {
            ((SeekBar) progressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only drags update the labels; updateProgress's own setProgress calls are
                        // ignored here.
                        updateTimeText(progress, getDuration());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                    // Cancels the pending hide, so the controller stays up while dragging.
                    handler.removeCallbacks(hideTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    // updateProgress sets the bar's max to the duration, so the progress is in
                    // milliseconds and can be passed straight to seekTo.
                    seekTo(seekBar.getProgress());
                    scheduleHide();
                }
            });
        }
        // Syncs the play icon and shows the controller, which also schedules its hide. Polling
        // then restarts; removing the task first keeps a repeated call from running two progress
        // loops.
        controller.setPlaying(isPlaying());
        setControllerShown(true);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each finished tap toggles the controller and consumes the event; without a controller
        // the base view handles touches.
        if (controller != null && event.getAction() == MotionEvent.ACTION_UP) {
            setControllerShown(!controllerVisible);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void onPlayStateChanged(boolean playing) {
        if (controller != null) {
            controller.setPlaying(playing);
            if (playing) {
                scheduleHide();
            } else {
                // When paused the controller stays shown: setControllerShown calls scheduleHide,
                // which posts nothing unless playing.
                setControllerShown(true);
            }
        }
    }

    private void setControllerShown(boolean shown) {
        controllerVisible = shown;
        if (controller == null) {
            return;
        }
        if (controller.getView() != null) {
            // INVISIBLE keeps the controller's layout space while it is hidden.
            controller.getView().setVisibility(shown ? VISIBLE : INVISIBLE);
        }
        controller.setControllerVisible(shown);
        if (shown) {
            scheduleHide();
        }
    }

    private void scheduleHide() {
        handler.removeCallbacks(hideTask);
        // A hide delay of 0 or less means the controller stays until it is tapped away.
        if (controller != null && isPlaying() && controller.getHideDelay() > 0) {
            handler.postDelayed(hideTask, controller.getHideDelay());
        }
    }

    private void updateProgress() {
        if (controller == null || seeking) {
            return;
        }
        int duration = getDuration();
        int position = getCurrentPosition();
        ProgressBar progressBar = controller.getProgressBar();
        // A duration of 0 or less, not yet known, leaves the bar untouched.
        if (progressBar != null && duration > 0) {
            progressBar.setMax(duration);
            progressBar.setProgress(position);
        }
        updateTimeText(position, duration);
    }

    private void updateTimeText(int position, int duration) {
        TextView currentView = controller.getCurrentTimeView();
        if (currentView != null) {
            currentView.setText(formatTime(position));
        }
        TextView totalView = controller.getTotalTimeView();
        if (totalView != null && duration > 0) {
            totalView.setText(formatTime(duration));
        }
    }

    /** 65000 ms gives "01:05"; an hour or more gives "1:01:05". */
    private static String formatTime(int millis) {
        // Negative input is clamped to 0, which gives 00:00. Minutes wrap at 60, so 3725000 ms is
        // 3725 s, giving 1 hour, 62 % 60 = 2 minutes and 5 seconds, "1:02:05".
        int totalSeconds = Math.max(0, millis / 1000);
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Does the same cleanup as release, so no task runs against a detached view.
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
