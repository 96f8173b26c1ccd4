/*
 * Backs AnimatorCompat with one platform ValueAnimator, created per instance, and maps each
 * operation one-to-one onto it. Adapters turn the platform callbacks into the argument-free
 * ImplListener and ImplUpdateListener calls, which AnimatorCompat then forwards with itself as the
 * argument.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

import androidx.annotation.RequiresApi;

/**
 * Implementation backed by {@link ValueAnimator} for API 12 and above.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class ValueAnimatorImpl extends AnimatorCompat.AnimatorImpl {

    private final ValueAnimator animator;

    ValueAnimatorImpl() {
        animator = new ValueAnimator();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void addUpdateListener(final ImplUpdateListener listener) {
        // Each call registers a new adapter and none are ever removed, so listeners accumulate for
        // the life of the animator.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                listener.onUpdate();
            }
        });
    }

    @Override
    public void addListener(final ImplListener listener) {
        // Only start, end and cancel are forwarded; repeat callbacks are dropped. ValueAnimator
        // calls onAnimationEnd after onAnimationCancel, so a cancel reports onCancel and then
        // onEnd.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel();
            }
        });
    }

    @Override
    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    @Override
    public int getIntValue() {
        // The cast requires values set through setIntValues; after setFloatValues the animated
        // value is a Float and this throws ClassCastException.
        return (Integer) animator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public float getFloatValue() {
        // The same rule applies with the types swapped: this works only after setFloatValues.
        return (Float) animator.getAnimatedValue();
    }

    @Override
    public void setDuration(long duration) {
        // ValueAnimator rejects a negative duration with IllegalArgumentException.
        animator.setDuration(duration);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public float getFraction() {
        // Reports the fraction that ValueAnimator used for its most recent frame update.
        return animator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }
}
