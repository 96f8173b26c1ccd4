/*
 * Manages a seek bar's thumb and tick-mark drawable on top of ProgressBarTinter. applyAttributes
 * reads the thumb, tick mark and tick tint attributes, and the tint settings are kept in the
 * fields below. drawTickMarks paints one tick mark at each evenly spaced step across the bar. Tick
 * marks follow the view's drawable state only when the owning view calls tickMarkStateChanged and
 * jumpTickMarkToCurrentState.
 */
package unnamed;

import androidx.appcompat.widget.DrawableUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

public class AppCompatSeekBarHelper extends ProgressBarTinter {

    /**
     * Current tick mark. After tinting it can be the wrapped copy returned by DrawableCompat.wrap
     * rather than the drawable that was passed in.
     */
    private Drawable mTickMark;
    private ColorStateList mTickMarkTintList = null;
    private PorterDuff.Mode mTickMarkTintMode = null;
    /**
     * These flags record that a tint list or mode came from attributes. A flagged mode can still
     * be null when parseTintMode falls back to its null default.
     */
    private boolean mHasTickMarkTintList = false;
    private boolean mHasTickMarkTintMode = false;

    private final SeekBar mView;

    public AppCompatSeekBarHelper(SeekBar view) {
        super(view);
        mView = view;
    }

    @Override
    public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        super.applyAttributes(attrs, defStyleAttr);
        final StyledAttributes a = StyledAttributes.obtainFromAttrsWithStyle(
                mView.getContext(), attrs, Res.Styleable.AppCompatSeekBar, defStyleAttr, 0);
        final Drawable thumbDrawable = a.getCompatDrawable(Res.Styleable.AppCompatSeekBar_android_thumb);
        if (thumbDrawable != null) {
            mView.setThumb(thumbDrawable);
        }

        // Installs the XML tick mark, which may be null, and replaces any previous one.
        tintAnimationDrawable(a.getDrawable(Res.Styleable.AppCompatSeekBar_tickMark));
        if (a.hasValue(Res.Styleable.AppCompatSeekBar_tickMarkTintMode)) {
            mTickMarkTintMode = DrawableUtils.parseTintMode(
                    a.getInt(Res.Styleable.AppCompatSeekBar_tickMarkTintMode, -1), mTickMarkTintMode);
            mHasTickMarkTintMode = true;
        }
        if (a.hasValue(Res.Styleable.AppCompatSeekBar_tickMarkTint)) {
            mTickMarkTintList = a.getColorStateList(Res.Styleable.AppCompatSeekBar_tickMarkTint);
            mHasTickMarkTintList = true;
        }
        a.recycle();

        // Needed because the tick mark was installed before the tint attributes above were read,
        // so the call made inside tintAnimationDrawable saw only the earlier flags.
        applyTickMarkTint();
    }

    void tintAnimationDrawable(@Nullable Drawable d) {
        // Detaches the old drawable so it stops invalidating this view.
        if (mTickMark != null) {
            mTickMark.setCallback(null);
        }
        mTickMark = d;
        if (d != null) {
            d.setCallback(mView);
            DrawableCompat.setTintList(d, ViewAnimatorCompat.getTintList(mView));
            if (d.isStateful()) {
                d.setState(mView.getDrawableState());
            }
            // A flagged attribute tint overrides the tint list set just above.
            applyTickMarkTint();
        }
        // Runs even when d is null, so a removed tick mark disappears on the next draw.
        mView.invalidate();
    }

    private void applyTickMarkTint() {
        if (mTickMark != null && (mHasTickMarkTintList || mHasTickMarkTintMode)) {
            // mutate keeps the tint from spreading to other drawables that share the same constant
            // state, and wrap lets DrawableCompat tint it on older platforms.
            mTickMark = DrawableCompat.wrap(mTickMark.mutate());
            if (mHasTickMarkTintList) {
                DrawableCompat.setTintList(mTickMark, mTickMarkTintList);
            }
            if (mHasTickMarkTintMode) {
                DrawableCompat.setTintMode(mTickMark, mTickMarkTintMode);
            }

            // Wrapping can yield a new drawable, so the view's current state is pushed to it
            // again.
            if (mTickMark.isStateful()) {
                mTickMark.setState(mView.getDrawableState());
            }
        }
    }

    public void jumpTickMarkToCurrentState() {
        if (mTickMark != null) {
            mTickMark.jumpToCurrentState();
        }
    }

    public void tickMarkStateChanged() {
        final Drawable tickMark = mTickMark;
        // setState returns true only when the drawable's look changed, so a redraw is requested
        // only then.
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(mView.getDrawableState())) {
            mView.invalidateDrawable(tickMark);
        }
    }

    /**
     * Draws the tick marks
     *
     * @param canvas the canvas to draw on
     */
    public void drawTickMarks(Canvas canvas) {
        if (mTickMark != null) {
            final int count = mView.getMax();
            // A max of 0 or 1 draws no ticks at all.
            if (count > 1) {
                final int w = mTickMark.getIntrinsicWidth();
                final int h = mTickMark.getIntrinsicHeight();
                // A negative intrinsic size means the drawable has none, and a half size of 1 then
                // gives a 2x2 mark. Odd sizes round down: a width of 7 gives bounds from -3 to 3.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                mTickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // Example: a width of 220, paddings of 10 and 10 and a max of 4 give a spacing of
                // 50. The loop then draws 5 marks, at x 10, 60, 110, 160 and 210, on the vertical
                // centre.
                final float spacing = (mView.getWidth() - mView.getPaddingLeft()
                        - mView.getPaddingRight()) / (float) count;
                // Saving and restoring keeps the loop's translations from leaking into later
                // drawing on the same canvas.
                final int saveCount = canvas.save();
                canvas.translate(mView.getPaddingLeft(), mView.getHeight() / 2);
                for (int i = 0; i <= count; i++) {
                    mTickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
