/*
 * Portrait controller overlay built on VideoControlView. init inflates the portrait bar layout,
 * binds the views, and routes clicks and seeks to the shared listener, reading and writing its
 * favorited, playing and speedIndex state. Only favorite, speed, play state and progress are drawn
 * here. The rotation lock, brightness and quality hooks do nothing, since this layout has no views
 * for them. showControls and hideControls toggle just the top and bottom bars. Seeking pauses the
 * auto-hide timer while dragging and restarts it on release.
 */
package com.vallenix.android.module.video.module.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.MediaMeta;

import java.util.List;

import unnamed.R;

/**
 * 竖屏的控制栏
 */
class VideoControlPortView extends VideoControlView {
    @BindView
    ViewGroup topBar;
    @BindView
    View backView;
    @BindView
    ImageView favoriteView;
    @BindView
    TextView speedView;

    @BindView
    ViewGroup bottomBar;
    @BindView
    ImageView playView;
    @BindView
    SeekBar progressSeekBar;
    @BindView
    TextView progressTimeView;
    @BindView
    View fullScreenView;

    @BindView
    View gestureView;

    public VideoControlPortView(Context context) {
        super(context);
    }

    public VideoControlPortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlPortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateFavorite(boolean favoritable, boolean favorited) {
        if (favoritable) {
            favoriteView.setVisibility(View.VISIBLE);
            favoriteView.setImageResource(favorited ? R.drawable.video_rotate_favorite_circle_ok : R.drawable.video_rotate_favorite_circle);
        } else {
            favoriteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateSpeed(float speed) {
        // %s prints the float's string form, so 2.0 shows as "2.0x".
        speedView.setText(String.format("%sx", speed));
    }

    @Override
    protected void updateRotationLock(boolean rotationLocked) {
        // 竖屏不显示锁定按钮
    }

    @Override
    protected void updateBrightness(int brightness, int maxBrightness) {
    }

    @Override
    protected void updateQualities(List<MediaMeta> qualities, int currQuality) {
    }

    @Override
    protected void updatePlayState(boolean isPlaying) {
        // The selected state is what switches the play icon between its playing and paused looks.
        playView.setSelected(isPlaying);

    }

    @Override
    protected void updateProgress(int duration, int progress, int secondaryProgress) {
        // The max is set before the progress so the progress is not clamped against the previous
        // max.
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(progress);
        progressSeekBar.setSecondaryProgress(secondaryProgress);
        progressTimeView.setText(formatTime(progress, duration));
    }

    @Override
    protected void showControls() {
        controlsVisible = true;
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideControls() {
        controlsVisible = false;
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected View getGestureView() {
        return gestureView;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // The layout is attached as this view's children, and the bind must follow so those
        // children exist.
        inflater.inflate(R.layout.replays_port_bar_view, this, true);
        ButterKnife.bind(this);

        backView.setOnClickListener(this::onBackClick);
        favoriteView.setOnClickListener(this::onFavoriteClick);
        speedView.setOnClickListener(this::onSpeedClick);
        playView.setOnClickListener(this::onPlayClick);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so updateProgress's own setProgress calls do not trigger
                // seeks.
                if (fromUser) {
                    listener.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Auto-hide stays cancelled for the length of the drag and is rescheduled in
                // onStopTrackingTouch.
                cancelAutoHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleAutoHide();
            }
        });

        fullScreenView.setOnClickListener(this::onFullScreenClick);
    }

    private void onBackClick(View v) {
        this.listener.exit();
    }

    private void onFavoriteClick(View v) {
        // The icon is flipped from the current favorited value before toggleFavorite runs, without
        // writing the shared flag here.
        updateFavorite(this.listener.favoritable, !this.listener.favorited);
        this.listener.toggleFavorite();
    }

    private void onSpeedClick(View v) {
        int index = this.listener.speedIndex;

        ++index;
        // The speed index wraps back to 0 after the last entry of speeds, and the new index is
        // shared through the listener.
        if (index >= speeds.length) {
            index = 0;
        }
        this.listener.speedIndex = index;
        float speed = speeds[index];
        updateSpeed(speed);
        this.listener.setSpeed(speed);
    }

    private void onPlayClick(View v) {
        // Whether to pause or play is decided by listener.playing, and the icon waits for
        // updatePlayState.
        if (this.listener.playing) {
            this.listener.pause();
        } else {
            this.listener.play();
        }
    }

    private void onFullScreenClick(View v) {
        this.listener.toggleFullScreen();
    }
}
