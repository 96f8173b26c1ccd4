// Stand-in for SVGAPlayer's SVGAImageView: runs the shown drawable's animation for the set number
// of loops (0 = endless; set in code or by the layout's app:loopCount). The drawable follows progress through its level (0..10000) and is
// started and stopped when it is Animatable.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    /**
     * The frame count and one-second run are fixed here, whatever is shown; the library takes both
     * from the loaded SVGA movie's frames and FPS.
     */
    private static final int FRAME_COUNT = 60;
    private static final long DURATION_MS = 1000;

    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readLoops(attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readLoops(attrs);
    }

    /** The layout's app:loopCount, when it gives one. */
    private void readLoops(AttributeSet attrs) {
        // Only loopCount is read here; the library's other layout attributes, such as source and
        // autoPlay, are ignored.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("loopCount".equals(attrs.getAttributeName(i))) {
                loops = attrs.getAttributeIntValue(i, 0);
            }
        }
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Any drawable is driven here, through its level and Animatable start; the library plays only
     * an SVGADrawable and returns without one.
     */
    public void startAnimation() {
        stopAnimation(false);
        final Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(DURATION_MS);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            Drawable current = getDrawable();
            if (current != null) {
                current.setLevel((int) (fraction * 10000));
                invalidate();
            }
            if (callback != null) {
                callback.onStep((int) (fraction * (FRAME_COUNT - 1)), fraction);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || animator != anim) {
                    return;
                }
                animator = null;
                stopDrawable();
                if (clearsAfterStop) {
                    setImageDrawable(null);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation(boolean clear) {
        if (animator != null) {
            ValueAnimator anim = animator;
            animator = null;
            anim.cancel();
        }
        stopDrawable();
        if (clear) {
            setImageDrawable(null);
        }
    }

    private void stopDrawable() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation(clearsAfterStop);
        super.onDetachedFromWindow();
    }
}
