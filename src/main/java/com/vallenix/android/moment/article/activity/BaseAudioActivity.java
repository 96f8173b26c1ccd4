/*
 * Base activity that shows a floating audio bar for the article the shared AudioPlayerManager is
 * playing. onCreate registers one playback listener, and onDestroy removes it. Each state callback
 * updates or removes the bar, then calls the refreshContent hook. Subclasses supply the container
 * the bar is attached to. dispatchTouchEvent watches vertical swipes to show or hide the bar, and
 * it always passes each event on.
 */
package com.vallenix.android.moment.article.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.article.view.AudioView;

import unnamed.AudioPlayerManager;
import unnamed.UiHelper;

public abstract class BaseAudioActivity extends BaseActivity {
    /**
     * 20 dp is converted to pixels once, when the class loads.
     */
    private static final int swipeThreshold = UiHelper.dpToPx(20);

    protected AudioPlayerManager.PlaybackListener audioListener;
    protected AudioView audioView;
    /**
     * Hold the touch-down point, for measuring the swipe when the finger lifts.
     */
    private int downX;
    private int downY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowAudio()) {
            updateAudioView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is shared, so the listener must be removed here, or it would keep calling
        // into this destroyed activity.
        AudioPlayerManager.getInstance().removeListener(audioListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int moveX = (int) (ev.getX() - downX);
                int moveY = (int) (ev.getY() - downY);
                // Only a mostly vertical move longer than the threshold counts as a swipe. With a
                // 60 px threshold, a down at y=100 and an up at y=180 with 10 px of sideways drift
                // gives moveY=80. That is more than 10 and more than 60, so the swipe is down.
                if (Math.abs(moveY) > Math.abs(moveX) && Math.abs(moveY) > swipeThreshold) {
                    if (moveY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses can return false so that onResume leaves the audio bar as it is.
     */
    protected boolean shouldShowAudio() {
        return true;
    }

    /**
     * Runs after each play, pause and stop callback so that subclasses can redraw content tied to
     * playback.
     */
    protected void refreshContent() {
    }

    protected abstract RelativeLayout getContainer();

    private void initAudioListener() {
        audioListener = new AudioPlayerManager.PlaybackListener() {
            @Override
            public void onPlaying() {
                if (audioView != null) {
                    audioView.updatePlayState(true);
                }
                refreshAudio();
            }

            @Override
            public void onPaused() {
                if (audioView != null) {
                    audioView.updatePlayState(false);
                }
                refreshAudio();
            }

            @Override
            public void onStopped() {
                // Stopping removes the bar from the container and drops the reference, so the next
                // updateAudioView builds a new one.
                if (audioView != null) {
                    getContainer().removeView(audioView);
                    audioView = null;
                }
                refreshAudio();
            }

            @Override
            public void onProgress(int progress) {
                if (audioView != null) {
                    // Progress rebinds the bar to the manager's current article.
                    audioView.bindArticle(AudioPlayerManager.getInstance().getCurrentArticle());
                }
            }

            private void refreshAudio() {
                refreshContent();
            }
        };
        AudioPlayerManager.getInstance().addListener(audioListener);
    }

    private void onSwipeDown() {
        if (audioView != null) {
            audioView.showWithAnimation();
        }
    }

    private void onSwipeUp() {
        if (audioView != null) {
            audioView.hideWithAnimation();
        }
    }

    public void updateAudioView() {
        // With no current article, any bar is removed. Otherwise a bar is attached on first use
        // and rebound to the article each time.
        if (AudioPlayerManager.getInstance().getCurrentArticle() == null) {
            if (audioView != null) {
                getContainer().removeView(audioView);
                audioView = null;
            }
            return;
        }

        if (audioView == null) {
            audioView = AudioView.attachToGroup(getContainer());
        }
        audioView.bindArticle(AudioPlayerManager.getInstance().getCurrentArticle());
    }
}
