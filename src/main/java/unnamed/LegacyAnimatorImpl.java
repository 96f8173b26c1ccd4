/*
 * Runs a timed animation by posting one Runnable to a main-looper Handler. start records the start
 * time, notifies the listeners and posts the first frame. Each frame recomputes the fraction from
 * the elapsed time, notifies the update listeners, and then either reposts itself or ends. The
 * value getters interpolate the stored from/to pairs by the last fraction, so they only change
 * after a frame has run. The running flag is shared without locks between start, cancel and the
 * frames.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animator for platforms without ValueAnimator: steps the values on the main looper about every
 * 10 ms until the duration has passed.
 */
class LegacyAnimatorImpl extends AnimatorCompat.AnimatorImpl {
    private static final int FRAME_MS = 10;
    private static final int DEFAULT_DURATION_MS = 200;
    /**
     * One Handler is shared by all instances. removeCallbacks(frame) removes only this instance's
     * Runnable.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final int[] intValues = new int[2];
    private final float[] floatValues = new float[2];
    private final List<ImplListener> listeners = new ArrayList<>();
    private final List<ImplUpdateListener> updateListeners = new ArrayList<>();
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private long duration = DEFAULT_DURATION_MS;
    private long startTime;
    private boolean running;
    private float fraction;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    @Override
    void start() {
        // A second start while running is ignored, and the timing is not restarted.
        if (running) {
            return;
        }
        running = true;
        fraction = 0f;
        startTime = SystemClock.uptimeMillis();
        for (ImplListener listener : listeners) {
            listener.onStart();
        }
        handler.postDelayed(frame, FRAME_MS);
    }

    private void update() {
        if (!running) {
            return;
        }
        // Example: with a 200 ms duration and 50 ms elapsed, linear is 0.25. A duration of zero or
        // less gives 1, so the first frame ends the animation.
        float linear = duration > 0 ? (SystemClock.uptimeMillis() - startTime) / (float) duration : 1f;
        // Clamps late frames, such as 260 ms of a 200 ms run, to 1.
        linear = Math.min(1f, Math.max(0f, linear));
        fraction = interpolator != null ? interpolator.getInterpolation(linear) : linear;
        for (ImplUpdateListener listener : updateListeners) {
            listener.onUpdate();
        }
        // Ends on linear time rather than the interpolated fraction, so an interpolator that never
        // returns exactly 1 still finishes.
        if (linear >= 1f) {
            running = false;
            for (ImplListener listener : listeners) {
                listener.onEnd();
            }
        } else {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    boolean isRunning() {
        return running;
    }

    @Override
    void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    void addListener(ImplListener listener) {
        listeners.add(listener);
    }

    @Override
    void addUpdateListener(ImplUpdateListener listener) {
        updateListeners.add(listener);
    }

    @Override
    void setIntValues(int from, int to) {
        intValues[0] = from;
        intValues[1] = to;
    }

    @Override
    int getIntValue() {
        // Example: from 0 to 100 at fraction 0.5 gives 50. Math.round rounds halves up.
        return Math.round(intValues[0] + (intValues[1] - intValues[0]) * fraction);
    }

    @Override
    void setFloatValues(float from, float to) {
        floatValues[0] = from;
        floatValues[1] = to;
    }

    @Override
    float getFloatValue() {
        return floatValues[0] + (floatValues[1] - floatValues[0]) * fraction;
    }

    @Override
    void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Stops where it is; like the platform animator, listeners hear onCancel and then onEnd.
     */
    @Override
    void cancel() {
        if (!running) {
            return;
        }
        running = false;
        // Drops the pending frame. update would also return early because running is now false.
        handler.removeCallbacks(frame);
        for (ImplListener listener : listeners) {
            listener.onCancel();
        }
        for (ImplListener listener : listeners) {
            listener.onEnd();
        }
    }

    @Override
    float getFraction() {
        return fraction;
    }

    @Override
    long getDuration() {
        return duration;
    }
}
