/*
 * Gathers property names with their keyframe values. start() then makes one ObjectAnimator for
 * each non-null view and property and plays them all together in an AnimatorSet. Duration and
 * interpolator are set on the set, while repeat count and RESTART mode go on each animator. The
 * stop listener is attached to the set's end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one property animation over several views: the properties to animate, then interpolator,
 * duration, repeat count and a stop listener, then start(). Each repeat runs the whole duration
 * again; the listener is told once after the last run.
 */
public class AnimationSequence {

    public interface Listener {
        void onStop();
    }

    private final View[] views;
    private final List<String> properties = new ArrayList<>();
    private final List<float[]> values = new ArrayList<>();
    private Interpolator interpolator;
    /**
     * 300ms unless duration() is called.
     */
    private long duration = 300L;
    /**
     * 0 by default, so each animator runs once. A count of n gives n+1 runs, and
     * ValueAnimator.INFINITE never ends, so onStop is not reached that way.
     */
    private int repeatCount;
    private Listener listener;

    private AnimationSequence(View... views) {
        this.views = views;
    }

    public static AnimationSequence animate(View... views) {
        return new AnimationSequence(views);
    }

    public AnimationSequence scaleX(float... scaleX) {
        return property("scaleX", scaleX);
    }

    public AnimationSequence scaleY(float... scaleY) {
        return property("scaleY", scaleY);
    }

    /**
     * properties and values stay in step, so index i of one pairs with index i of the other.
     * Naming a property twice adds a second animator for it.
     */
    private AnimationSequence property(String name, float... target) {
        properties.add(name);
        values.add(target);
        return this;
    }

    public AnimationSequence interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationSequence duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationSequence repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimationSequence onStop(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AnimatorSet start() {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            // Null views are skipped, so they get no animator.
            if (view == null) {
                continue;
            }
            for (int i = 0; i < properties.size(); i++) {
                // The values are keyframes. With one value, the property animates from its current
                // value to that value. With several, it passes through each, e.g. scaleX(1f, 1.2f,
                // 1f) grows and shrinks back.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, properties.get(i), values.get(i));
                animator.setRepeatCount(repeatCount);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animators.add(animator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // AnimatorSet.setDuration overrides each child's own duration, so all the animators run
        // the same length.
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        if (listener != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onStop();
                }
            });
        }
        // The set is returned so the caller can cancel it. Cancelling also fires onAnimationEnd,
        // which calls the listener.
        set.start();
        return set;
    }
}
