/*
 * Base of the replay control bar. A subclass supplies the widgets through the abstract update,
 * show and hide methods and the gesture view. setPresenter builds a ControlListener that copies
 * play, favorite, rotation-lock and speed state from the player controller, and dispatchTouchEvent
 * recopies it on every new touch. setGestureListener turns taps and drags on the gesture view into
 * PlayerGestureCallback calls. scheduleAutoHide hides a visible bar after five seconds.
 */
package com.vallenix.android.module.video.module.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.ui.container.FbFrameLayout;

import java.util.List;
import java.util.Locale;

import unnamed.PlayerGestureCallback;
import unnamed.Router;

/**
 * The control bar over a replay (portrait and landscape subclasses). Its listener turns the bar's
 * actions into calls on the replay's player controller, and carries the player state that the
 * bar's buttons read; that state is refreshed from the controller before each touch is handled.
 */
public abstract class VideoControlView extends FbFrameLayout {

    /**
     * The selectable playback speeds. A speed's position in this array is the speedIndex that
     * ControlListener exchanges with the controller's scaleMode.
     */
    public static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};

    private static final long AUTO_HIDE_DELAY_MS = 5000;

    /**
     * Refers to the same array as SPEEDS, so any change to its entries shows in both.
     */
    protected final float[] speeds = SPEEDS;
    /**
     * Read by toggleControls and by the auto-hide task when it fires. Set true in init.
     */
    protected boolean controlsVisible;
    protected ControlListener listener;

    private Runnable autoHideTask;
    private GestureDetector gestureDetector;
    /**
     * Set true by onScroll and cleared on UP or CANCEL, so onScrollEnd fires only after a drag and
     * never after a plain tap.
     */
    private boolean scrolling;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        controlsVisible = true;
    }

    protected abstract void updateFavorite(boolean favoritable, boolean favorited);

    protected abstract void updateSpeed(float speed);

    protected abstract void updateRotationLock(boolean rotationLocked);

    protected abstract void updateBrightness(int brightness, int maxBrightness);

    protected abstract void updateQualities(List<MediaMeta> qualities, int currQuality);

    protected abstract void updatePlayState(boolean isPlaying);

    protected abstract void updateProgress(int duration, int progress, int secondaryProgress);

    protected abstract void showControls();

    protected abstract void hideControls();

    protected abstract View getGestureView();

    /**
     * The new listener reads the controller's state at once in its constructor.
     */
    void setPresenter(ReplaysActivity.PlayerController presenter) {
        this.listener = new ControlListener(presenter);
    }

    /** Taps and drags on the gesture area go to the callback: volume on the left, brightness on the right. */
    void setGestureListener(final PlayerGestureCallback callback) {
        View gestureView = getGestureView();
        // Without a gesture view or a callback, no detector or touch listener is installed.
        if (gestureView == null || callback == null) {
            return;
        }
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Decided once per gesture and reset in onDown, so a drag stays on one axis even if
            // the finger drifts.
            private int direction; // 0 undecided, 1 horizontal, 2 vertical

            @Override
            public boolean onDown(MotionEvent e) {
                direction = 0;
                // Returning true claims the gesture, so the detector keeps receiving the following
                // scroll and tap events.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return callback.onSingleTap();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return callback.onDoubleTap();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View view = getGestureView();
                // Guards the divisions below against a zero-sized view. The missing-first-event
                // case is also dropped.
                if (view == null || view.getWidth() == 0 || view.getHeight() == 0 || e1 == null) {
                    return false;
                }
                if (direction == 0) {
                    // Fixed by the first scroll step's larger component. For example, distanceX 12
                    // and distanceY 5 make the whole drag horizontal.
                    direction = Math.abs(distanceX) > Math.abs(distanceY) ? 1 : 2;
                }
                scrolling = true;
                if (direction == 1) {
                    // distanceX is the previous x minus the current x, so a rightward drag is
                    // negative and is flipped to positive. For example, moving 50 px right on a
                    // 1000 px wide view reports 0.05.
                    callback.onHorizontalScroll(-distanceX / view.getWidth());
                } else if (e1.getX() < view.getWidth() / 2f) {
                    callback.onLeftScroll(distanceY / view.getHeight());
                } else {
                    callback.onRightScroll(distanceY / view.getHeight());
                }
                return true;
            }
        });
        gestureView.setOnTouchListener((v, event) -> {
            boolean handled = gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // The check runs after the detector has seen the event, so the last scroll step is
            // delivered before onScrollEnd.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
                scrolling = false;
                callback.onScrollEnd();
            }
            return handled;
        });
    }

    /**
     * Finds the index by exact float equality, which matches values taken from speeds. An
     * unmatched speed leaves speedIndex as it was, but the display is still updated.
     */
    void showSpeed(float speed) {
        if (listener != null) {
            for (int i = 0; i < speeds.length; i++) {
                if (speeds[i] == speed) {
                    listener.speedIndex = i;
                }
            }
        }
        updateSpeed(speed);
    }

    void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    protected void scheduleAutoHide() {
        // Removes any pending run first, so at most one hide is queued. The Runnable is created
        // once and reused so that removeCallbacks can find it.
        cancelAutoHide();
        if (autoHideTask == null) {
            autoHideTask = () -> {
                // Visibility is checked when the task runs, not when it is scheduled.
                if (controlsVisible) {
                    hideControls();
                }
            };
        }
        postDelayed(autoHideTask, AUTO_HIDE_DELAY_MS);
    }

    protected void cancelAutoHide() {
        if (autoHideTask != null) {
            removeCallbacks(autoHideTask);
        }
    }

    /** "mm:ss/mm:ss" of the position and the duration, both in milliseconds. */
    protected String formatTime(int progress, int duration) {
        return formatClock(progress) + "/" + formatClock(duration);
    }

    private static String formatClock(int millis) {
        // Negative times count as zero. For example, 3,723,500 ms gives 3723 s, which is 1 h 2 min
        // 3 s and prints as "1:02:03". 65,000 ms prints as "01:05".
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refreshing on ACTION_DOWN means the buttons act on the controller's current state, even
        // if it changed since the bar was built.
        if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.refresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The bar's actions on the player controller, with the controller state the buttons read. */
    protected class ControlListener {
        private final ReplaysActivity.PlayerController presenter;

        boolean favoritable;
        boolean favorited;
        boolean rotationLocked;
        boolean playing;
        int speedIndex;

        ControlListener(ReplaysActivity.PlayerController presenter) {
            this.presenter = presenter;
            refresh();
        }

        /**
         * Copies the controller's fields into this listener. speedIndex comes from the
         * controller's scaleMode.
         */
        void refresh() {
            favoritable = presenter.favoriteEnabled;
            favorited = presenter.isFavorite;
            rotationLocked = presenter.orientationLocked;
            playing = presenter.isPlaying;
            speedIndex = presenter.scaleMode;
        }

        void exit() {
            presenter.exit();
        }

        void download() {
            // Opens the lecture download page through the router. It does not touch the presenter.
            Router.getInstance().open(getContext(), "/download/lecture");
        }

        void toggleFavorite() {
            presenter.toggleFavorite();
        }

        void setRotationLocked(boolean locked) {
            presenter.setOrientationLock(locked);
        }

        void setBrightness(int brightness, boolean reset) {
            presenter.seekAndResume(brightness, reset);
        }

        void seekTo(int progress) {
            presenter.seekTo(progress);
        }

        void play() {
            presenter.play();
        }

        void pause() {
            presenter.pause();
        }

        void setQuality(int format) {
            presenter.switchFormat(format);
        }

        void setSpeed(float speed) {
            // Stores the listener's current speedIndex, not the index of the speed argument, into
            // the controller's scaleMode before applying the speed. Callers set speedIndex to the
            // chosen entry first.
            presenter.scaleMode = speedIndex;
            presenter.setSpeed(speed);
        }

        void toggleFullScreen() {
            presenter.switchToLandscape();
        }
    }
}
