/*
 * Extends ExoPlayer's PlayerView and drives an AudioPlayer3 created by every constructor, passing
 * playback calls through to it. PlayerView's built-in controller is turned off, and
 * setUseController is final so subclasses cannot override it. Scale type 100 zooms the video, and
 * dispatchDraw clips it to a circle that is rebuilt on each size change.
 */
package com.vallenix.android.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import unnamed.AudioPlayer3;
import unnamed.MediaListener;
import unnamed.PlayerConfig;

public class FbVideoView extends PlayerView {

    private AudioPlayer3 player;
    private int scaleType = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private Path pathClip;

    public FbVideoView(Context context) {
        super(context);
        initPlayer(context);
    }

    public FbVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public FbVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initPlayer(Context context) {
        // Keeps the screen on while this view is shown and hides PlayerView's own controls.
        setKeepScreenOn(true);
        setUseController(false);

        player = new AudioPlayer3(context);
        // Attaches the wrapper's inner Player so PlayerView renders its video.
        setPlayer(player.getPlayer());
    }

    public void setMediaListener(MediaListener mediaListener) {
        player.setMediaListener(mediaListener);
    }

    @Override
    public final void setUseController(boolean useController) {
        super.setUseController(useController);
    }

    public void setVideoPath(String path) {
        player.setVideoPath(path);
    }

    public void setVideoPath(String path, PlayerConfig config) {
        player.setVideoPath(path, config);
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void release() {
        player.release();
    }

    // Scale type 100 zooms the video and clips it to a circle.
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        // Any other value is passed straight to setResizeMode, so it must be a valid
        // AspectRatioFrameLayout resize mode.
        if (scaleType == 100) {
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } else {
            setResizeMode(scaleType);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt only for scale type 100; for example at 400x300 the circle is
        // centred at (200,150) with radius 150, touching the top and bottom edges.
        if (scaleType == 100) {
            pathClip = new Path();
            pathClip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // pathClip stays null until a size change occurs with scale type 100 set, and nothing is
        // clipped until then.
        if (scaleType == 100 && pathClip != null) {
            canvas.clipPath(pathClip);
        }
        super.dispatchDraw(canvas);
    }
}
