/*
 * Keeps a floating audio view in step with the shared ArticleAudioPlayer singleton and shows or
 * hides it on vertical swipes. onCreate registers a PlaybackListener and onDestroy removes that
 * same instance. onResume calls refreshAudioView, which attaches the view when the player has a
 * current article and removes it when there is none. Subclasses supply the parent layout through
 * getContainerLayout, can skip the resume refresh through shouldShowAudio, and get the
 * onAudioUpdated hook after each start, pause or stop.
 */
package com.vallenix.android.module.feed.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.feed.view.AudioView;

import unnamed.ArticleAudioPlayer;
import unnamed.UiHelper;

public abstract class BaseAudioActivity extends BaseActivity {

    /**
     * Computed once when the class is initialised and used as a pixel distance; a vertical move
     * must exceed it to count as a swipe.
     */
    private final static int swipeThreshold = UiHelper.dpToPx(20);

    /**
     * Null whenever no audio view is attached, and reset to null after removal so every listener
     * callback and swipe handler can simply skip it.
     */
    protected AudioView audioView;
    /**
     * Kept as a field so onDestroy can remove exactly the instance added in registerAudioListener.
     */
    protected ArticleAudioPlayer.PlaybackListener audioListener;
    /**
     * Written on ACTION_DOWN and read on ACTION_UP; the fractional part of each coordinate is
     * dropped.
     */
    private int touchDownX;
    private int touchDownY;

    protected abstract RelativeLayout getContainerLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAudioListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldShowAudio()) {
            // Refreshing on every resume picks up playback changes made while another screen was
            // in front.
            refreshAudioView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The anonymous listener holds a reference to this activity, so the singleton keeps the
        // activity alive until the listener is removed here.
        ArticleAudioPlayer.getInstance().removeListener(audioListener);
    }

    protected boolean shouldShowAudio() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 监听音频悬浮按钮的隐藏或显示事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取按下时的坐标值
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int deltaX = (int) (ev.getX() - touchDownX);
                int deltaY = (int) (ev.getY() - touchDownY);
                // 如果是水平滑动或者垂直方向滑动距离小于阈值（20），则不处理
                if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > swipeThreshold) {
                    if (deltaY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so swipe detection never consumes touches from child
        // views.
        return super.dispatchTouchEvent(ev);
    }

    private void registerAudioListener() {
        audioListener = new ArticleAudioPlayer.PlaybackListener() {
            @Override
            public void onStart() {
                if (audioView != null) {
                    audioView.updatePlayIcon(true);
                }
                notifyAudioUpdated();
            }

            @Override
            public void onPause() {
                if (audioView != null) {
                    audioView.updatePlayIcon(false);
                }
                notifyAudioUpdated();
            }

            @Override
            public void onStop() {
                if (audioView != null) {
                    // Stopping removes the view from the layout rather than hiding it; the next
                    // refreshAudioView attaches a new one if there is a current article again.
                    getContainerLayout().removeView(audioView);
                    audioView = null;
                }
                notifyAudioUpdated();
            }

            @Override
            public void onProgress(int percentageCompleted) {
                if (audioView != null) {
                    // Progress only reloads the article into the view and does not fire
                    // onAudioUpdated.
                    audioView.setArticle(ArticleAudioPlayer.getInstance().getCurrentArticle());
                }
            }

            private void notifyAudioUpdated() {
                // The qualified this reaches the activity's overridable hook from inside the
                // anonymous class.
                BaseAudioActivity.this.onAudioUpdated();
            }
        };
        ArticleAudioPlayer.getInstance().addListener(audioListener);
    }


    /**
     * 下滑显示悬浮按钮
     */
    private void onSwipeDown() {
        if (audioView != null) {
            audioView.show();
        }
    }

    /**
     * 上滑隐藏悬浮按钮
     */
    private void onSwipeUp() {
        if (audioView != null) {
            audioView.hide();
        }
    }

    public void refreshAudioView() {
        // Calling this repeatedly reuses the attached view and only updates its article; the view
        // is created only on the change from no article to an article.
        if (ArticleAudioPlayer.getInstance().getCurrentArticle() == null) {
            if (audioView != null) {
                getContainerLayout().removeView(audioView);
                audioView = null;
            }
        } else {
            if (audioView == null) {
                audioView = AudioView.attachTo(getContainerLayout());
            }
            audioView.setArticle(ArticleAudioPlayer.getInstance().getCurrentArticle());
        }
    }

    /**
     * No-op by default; subclasses override it to react after playback starts, pauses or stops.
     */
    protected void onAudioUpdated() {

    }
}
