/*
 * Full-screen controller overlay built on VideoControlView. init inflates the landscape bar
 * layout, binds the views, and wires every click and seek event to the shared listener object.
 * Clicks read and write that listener's state fields: favoritable, favorited, rotationLocked,
 * playing and speedIndex. The update overrides go the other way and push state into the views.
 * showControls and hideControls toggle the top and bottom bars together with the controlsVisible
 * flag, and showing also starts the base class auto-hide timer. Every update method reads fields
 * bound in init, so init must run before any of them.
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
 * 全屏的控制栏
 */
public class VideoControlLandView extends VideoControlView {
    @BindView
    ViewGroup topBar;
    @BindView
    View backView;
    @BindView
    ImageView downloadView;
    @BindView
    ImageView favoriteView;
    @BindView
    ImageView rotationLockView;
    @BindView
    View moreView;

    @BindView
    View menuContainer;
    @BindView
    SeekBar brightnessBar;

    @BindView
    View qualityContainer;
    @BindView
    TextView qualityLowView;
    @BindView
    TextView qualityNormalView;
    @BindView
    TextView qualityHighView;

    @BindView
    ViewGroup bottomBar;
    @BindView
    View playView;
    @BindView
    SeekBar progressBar;
    @BindView
    TextView progressTextView;
    @BindView
    TextView currQuanlityView;
    @BindView
    TextView speedView;

    @BindView
    View gestureView;

    public VideoControlLandView(Context context) {
        super(context);
    }

    public VideoControlLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateFavorite(boolean favoritable, boolean favorited) {
        if (favoritable) {
            favoriteView.setVisibility(View.VISIBLE);
            favoriteView.setImageResource(favorited ? R.drawable.video_rotate_favorite_ok : R.drawable.video_rotate_favorite);
        } else {
            favoriteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateRotationLock(boolean rotationLocked) {
        rotationLockView.setImageResource(rotationLocked ? R.drawable.video_rotate_lock : R.drawable.video_rotate_unlock);
    }

    @Override
    protected void updateBrightness(int brightness, int maxBrightness) {
        // The max is set before the progress, because SeekBar clamps progress to the current max
        // and would cut a value above the old max.
        brightnessBar.setMax(maxBrightness);
        brightnessBar.setProgress(brightness);
    }

    @Override
    protected void updatePlayState(boolean isPlaying) {
        playView.setSelected(isPlaying);
    }

    @Override
    protected void updateProgress(int duration, int progress, int secondaryProgress) {
        // Same ordering as for brightness: the max comes first so the progress isn't clamped. For
        // example, duration 120000 with progress 30000 puts the thumb at a quarter of the bar.
        progressBar.setMax(duration);
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(secondaryProgress);
        progressTextView.setText(formatTime(progress, duration));
    }

    @Override
    protected void updateQualities(List<MediaMeta> qualities, int currQuality) {
        // With exactly one quality, the label comes from that entry's format and the view is
        // disabled, so its click handler cannot open the quality popup.
        if (qualities.size() == 1) {
            currQuanlityView.setText(MediaMeta.MEDIA_QUALITY_DESC.get(qualities.get(0).getFormat()));
            currQuanlityView.setEnabled(false);
        } else {
            // An empty list also falls into this branch, in which case all three options stay
            // hidden.
            currQuanlityView.setText(MediaMeta.MEDIA_QUALITY_DESC.get(currQuality));
            currQuanlityView.setEnabled(true);
            // All options are hidden first, and then only the formats present are shown and
            // deselected, with formats other than 1 to 3 ignored. For example, formats [1, 3] show
            // low and high and keep normal hidden.
            qualityLowView.setVisibility(GONE);
            qualityNormalView.setVisibility(GONE);
            qualityHighView.setVisibility(GONE);
            for (MediaMeta media : qualities) {
                switch (media.getFormat()) {
                    case 1:
                        qualityLowView.setVisibility(VISIBLE);
                        qualityLowView.setSelected(false);
                        break;
                    case 2:
                        qualityNormalView.setVisibility(VISIBLE);
                        qualityNormalView.setSelected(false);
                        break;
                    case 3:
                        qualityHighView.setVisibility(VISIBLE);
                        qualityHighView.setSelected(false);
                        break;
                }
            }
            // Selection runs after the loop so it overrides the deselects there. A currQuality
            // outside 1 to 3 leaves every option unselected.
            switch (currQuality) {
                case 1:
                    qualityLowView.setSelected(true); break;
                case 2:
                    qualityNormalView.setSelected(true); break;
                case 3:
                    qualityHighView.setSelected(true); break;
            }
        }
    }

    @Override
    protected void updateSpeed(float speed) {
        // %s uses the float's string form, so 1.5 shows as "1.5x" and 1.0 as "1.0x".
        speedView.setText(String.format("%sx", speed));
    }

    @Override
    protected void showControls() {
        controlsVisible = true;
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        // This starts the base class timer, so the bars hide again unless something cancels it.
        scheduleAutoHide();
    }

    @Override
    protected void hideControls() {
        controlsVisible = false;
        topBar.setVisibility(View.GONE);
        // The menu and quality popups are closed along with the bars, so they are not open when
        // showControls brings the bars back.
        menuContainer.setVisibility(View.GONE);
        qualityContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected View getGestureView() {
        return gestureView;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // The layout is attached to this view, and the bind that follows finds the fields among
        // its children.
        inflater.inflate(R.layout.replays_land_bar_view, this, true);
        ButterKnife.bind(this);

        backView.setOnClickListener(this::onBackClick);
        downloadView.setOnClickListener(this::onDownloadClick);
        favoriteView.setOnClickListener(this::onFavoriteClick);
        rotationLockView.setOnClickListener(this::onRotationLockClick);
        moreView.setOnClickListener(this::onMoreClick);

        // 255 is only the initial range, and updateBrightness replaces it with the max it is
        // given.
        brightnessBar.setMax(255);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so updateBrightness's own setProgress calls don't
                // loop back into the listener. The second argument is false while dragging, and
                // onStopTrackingTouch sends true with the final value.
                if (fromUser) {
                    listener.setBrightness(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Auto-hide is paused while the user drags and rescheduled on release.
                cancelAutoHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.setBrightness(brightnessBar.getProgress(), true);
                scheduleAutoHide();
            }
        });

        playView.setOnClickListener(this::onPlayClick);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every user movement seeks immediately, and this bar does not touch the auto-hide
                // timer.
                if (fromUser) {
                    listener.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        currQuanlityView.setOnClickListener(this::onQualityClick);
        qualityLowView.setOnClickListener(this::onQualityLowClick);
        qualityNormalView.setOnClickListener(this::onQualityNormalClick);
        qualityHighView.setOnClickListener(this::onQualityHighClick);
        speedView.setOnClickListener(this::onSpeedClick);
    }

    private void onBackClick(View v) {
        this.listener.exit();
    }

    private void onDownloadClick(View v) {
        this.listener.download();
    }

    private void onFavoriteClick(View v) {
        // The icon is flipped from the current favorited value before toggleFavorite runs. This
        // handler does not write listener.favorited itself.
        updateFavorite(this.listener.favoritable, !this.listener.favorited);
        this.listener.toggleFavorite();
    }

    private void onRotationLockClick(View v) {
        // The shared flag is flipped first, so the icon and setRotationLocked both receive the new
        // value.
        this.listener.rotationLocked = !this.listener.rotationLocked;
        updateRotationLock(this.listener.rotationLocked);
        this.listener.setRotationLocked(this.listener.rotationLocked);
    }

    private void onMoreClick(View v) {
        // This toggles the menu without affecting the auto-hide timer.
        if (menuContainer.getVisibility() == View.VISIBLE) {
            menuContainer.setVisibility(View.GONE);
        } else {
            menuContainer.setVisibility(View.VISIBLE);
        }
    }

    private void onPlayClick(View v) {
        // The action is chosen from listener.playing, and the play icon changes only through
        // updatePlayState.
        if (this.listener.playing) {
            this.listener.pause();
        } else {
            this.listener.play();
        }
    }

    private void onQualityClick(View v) {

        if (qualityContainer.getVisibility() == View.VISIBLE) {
            qualityContainer.setVisibility(View.GONE);
        } else {
            qualityContainer.setVisibility(View.VISIBLE);
        }
    }

    private void onQualityLowClick(View v) {
        // Picking an option closes the popup. The label and selection change only when
        // updateQualities is called again.
        qualityContainer.setVisibility(GONE);
        this.listener.setQuality(1);
    }

    private void onQualityNormalClick(View v) {
        qualityContainer.setVisibility(GONE);
        this.listener.setQuality(2);
    }

    private void onQualityHighClick(View v) {
        qualityContainer.setVisibility(GONE);
        this.listener.setQuality(3);
    }

    private void onSpeedClick(View v) {
        int index = this.listener.speedIndex;

        ++index;
        // Wraps around the speeds array. For instance, with four speeds, index 3 steps to 4 and
        // resets to 0.
        if (index >= speeds.length) {
            index = 0;
        }
        // The new index is stored on the shared listener before applying, so the next click
        // continues from it.
        this.listener.speedIndex = index;
        float speed = speeds[index];
        updateSpeed(speed);
        this.listener.setSpeed(speed);
    }
}
