/*
 * Exposes one animator API over an AnimatorImpl backing that is chosen elsewhere. Every public
 * call goes straight to the impl, so running state, values and timing all live there. Caller
 * listeners are wrapped in impl-level listeners, which call back with this AnimatorCompat rather
 * than with the backing animator. AnimatorProvider is the factory shape that builds instances with
 * a chosen backing.
 */
package unnamed;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

public class AnimatorCompat {

    /**
     * Set once in the constructor and never replaced, so every call for this instance reaches the
     * same backing animator.
     */
    private final AnimatorImpl impl;

    /**
     * Package-private, so code outside this package cannot construct it directly. A null impl
     * would make every public method throw NullPointerException.
     */
    AnimatorCompat(AnimatorImpl impl) {
        this.impl = impl;
    }

    public void start() {
        impl.start();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    /**
     * Forwards start, end and cancel events of the underlying animator.
     * <p>
     * Use {@link ListenerAdapter} to override only some of them.
     */
    public void addListener(final AnimatorListener listener) {
        // A null listener is passed through as null rather than wrapped. With ValueAnimatorImpl,
        // each call registers a further wrapper, so passing the same listener twice makes it fire
        // twice.
        if (listener != null) {
            impl.addListener(new AnimatorImpl.ImplListener() {
                @Override
                public void onStart() {
                    // The wrapper passes this AnimatorCompat, not the backing animator, so a
                    // callback can query values and fraction through the same API.
                    listener.onStart(AnimatorCompat.this);
                }

                @Override
                public void onEnd() {
                    listener.onEnd(AnimatorCompat.this);
                }

                @Override
                public void onCancel() {
                    listener.onCancel(AnimatorCompat.this);
                }
            });
        } else {
            impl.addListener(null);
        }
    }

    /**
     * Forwards each animation update of the underlying animator.
     */
    public void addUpdateListener(final UpdateListener listener) {
        // The null handling and the stacking of repeated registrations are the same as in
        // addListener.
        if (listener != null) {
            impl.addUpdateListener(new AnimatorImpl.ImplUpdateListener() {
                @Override
                public void onUpdate() {
                    listener.onUpdate(AnimatorCompat.this);
                }
            });
        } else {
            impl.addUpdateListener(null);
        }
    }

    public void setIntValues(int from, int to) {
        impl.setIntValues(from, to);
    }

    /**
     * Reads the impl's current animated value. With ValueAnimatorImpl this must follow
     * setIntValues; after setFloatValues the cast there fails.
     */
    public int getIntValue() {
        return impl.getIntValue();
    }

    public void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    public float getFloatValue() {
        return impl.getFloatValue();
    }

    public void setDuration(long duration) {
        impl.setDuration(duration);
    }

    /**
     * With ValueAnimatorImpl, cancelling delivers onCancel and then onEnd to the registered
     * listeners.
     */
    public void cancel() {
        impl.cancel();
    }

    public float getFraction() {
        return impl.getFraction();
    }

    public long getDuration() {
        return impl.getDuration();
    }

    /**
     * Creates {@link AnimatorCompat} instances.
     */
    interface AnimatorProvider {

        /**
         * A provider must never return null here.
         */
        @NonNull
        AnimatorCompat create();
    }

    /**
     * Platform-specific backing for {@link AnimatorCompat}.
     */
    static abstract class AnimatorImpl {

        /**
         * These impl-level callbacks take no arguments; AnimatorCompat supplies itself when it
         * forwards them.
         */
        interface ImplListener {
            void onStart();

            void onEnd();

            void onCancel();
        }

        interface ImplUpdateListener {
            void onUpdate();
        }

        /**
         * Each subclass maps these one-to-one onto a concrete animator. AnimatorCompat adds no
         * logic between the public call and the impl call.
         */
        abstract void start();

        abstract boolean isRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void addListener(ImplListener listener);

        abstract void addUpdateListener(ImplUpdateListener listener);

        abstract void setIntValues(int from, int to);

        abstract int getIntValue();

        abstract void setFloatValues(float from, float to);

        abstract float getFloatValue();

        abstract void setDuration(long duration);

        abstract void cancel();

        abstract float getFraction();

        abstract long getDuration();
    }

    /**
     * Receives lifecycle events of an {@link AnimatorCompat}.
     */
    public interface AnimatorListener {

        void onStart(AnimatorCompat animator);

        void onEnd(AnimatorCompat animator);

        /**
         * Called when the animation is cancelled.
         */
        void onCancel(AnimatorCompat animator);
    }

    /**
     * Receives every animation update of an {@link AnimatorCompat}.
     */
    public interface UpdateListener {

        void onUpdate(AnimatorCompat animator);
    }

    /**
     * Empty listener; override only what you need.
     */
    public static class ListenerAdapter implements AnimatorListener {
        /**
         * Protected, so outside this package only subclasses, including anonymous ones, can create
         * an adapter.
         */
        protected ListenerAdapter() {
        }

        @Override
        public void onStart(AnimatorCompat animator) {
        }

        @Override
        public void onEnd(AnimatorCompat animator) {
        }

        @Override
        public void onCancel(AnimatorCompat animator) {
        }
    }

}
