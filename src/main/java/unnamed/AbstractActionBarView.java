/*
 * Base view group for an action bar strip. It keeps a content height, which is re-read from the
 * action bar style on configuration change, along with an optional menu presenter and a themed
 * popup context, and it fades itself in and out. setupAnimatedVisibility returns an alpha animator
 * whose shared listener records it as the current animation and applies the target visibility when
 * the fade ends. A direct setVisibility call cancels that animation. The helpers at the bottom let
 * subclasses measure and place children along a row.
 */
package unnamed;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PublicActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

public abstract class AbstractActionBarView extends ViewGroup {
    /**
     * Wrapped in the theme named by actionBarPopupTheme when that attribute resolves to a non-zero
     * resource id; otherwise the view's own context.
     */
    protected final Context popupContext;
    protected ActionMenuView menuView;
    protected PublicActionMenuPresenter menuPresenter;
    protected int contentHeight;

    /**
     * Set when the first event of a gesture or hover goes unhandled by View's default handling, so
     * the rest of that sequence is withheld from it; cleared at the start and end of each
     * sequence.
     */
    private boolean touchInterrupted;
    private boolean hoverInterrupted;

    protected AbstractActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(
                androidx.appcompat.R.attr.actionBarPopupTheme, outValue, true) &&
                outValue.resourceId != 0) {
            popupContext = new ContextThemeWrapper(context, outValue.resourceId);
        } else {
            popupContext = context;
        }
    }

    AbstractActionBarView(Context context) {
        this(context, null);
    }

    AbstractActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-read the content height from the action bar style
        TypedArray a = getContext().obtainStyledAttributes(null,
                androidx.appcompat.R.styleable.ActionBar, androidx.appcompat.R.attr.actionBarStyle, 0);
        // Falls back to 0 when the style sets no height; setContentHeight also requests a layout.
        setContentHeight(a.getLayoutDimension(
                androidx.appcompat.R.styleable.ActionBar_height, 0));
        a.recycle();

        if (menuPresenter != null) {
            menuPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset touch interrupted flag
            touchInterrupted = false;
        }

        if (!touchInterrupted) {
            // If we haven't been interrupted, pass on the event normally
            final boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                // ACTION_DOWN was not handled; stop passing on the rest of this gesture.
                touchInterrupted = true;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Always reset the touch interrupted flag on the exit actions too.
            touchInterrupted = false;
        }

        // Always reports the touch consumed, even when the default handling declined it, so no
        // ancestor's onTouchEvent receives it.
        return true;
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            // Reset hover interrupted flag
            hoverInterrupted = false;
        }

        if (!hoverInterrupted) {
            final boolean handled = super.onHoverEvent(ev);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                // ACTION_HOVER_ENTER was not handled; stop passing on the rest of this hover.
                hoverInterrupted = true;
            }
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            // Always reset the hover interrupted flag on the exit actions too.
            hoverInterrupted = false;
        }

        return true;
    }

    /**
     * Sets the content height and requests a new layout.
     *
     * @param height Desired content height in pixels
     */
    public void setContentHeight(int height) {
        contentHeight = height;
        requestLayout();
    }

    /**
     * @return The content height in pixels
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * While a fade runs, reports the visibility it will end at: during a fade-out to GONE this
     * returns GONE although getVisibility is still VISIBLE.
     */
    public int getAnimatedVisibility() {
        if (currentAnimation != null) {
            return animationListener.targetVisibility;
        }
        return getVisibility();
    }

    public ViewPropertyAnimatorCompat setupAnimatedVisibility(final int toVisibility, long duration) {
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (toVisibility == VISIBLE) {
            // Only a view that is not yet visible restarts from alpha 0; a visible one fades in
            // from its current alpha.
            if (getVisibility() != VISIBLE) {
                setAlpha(0);
            }
            ViewPropertyAnimatorCompat anim = ViewAnimatorCompat.animate(AbstractActionBarView.this).alpha(1.0F);
            anim.setDuration(duration);
            anim.setListener(animationListener.withAnimation(anim, toVisibility));
            return anim;
        } else {
            ViewPropertyAnimatorCompat anim = ViewAnimatorCompat.animate(AbstractActionBarView.this).alpha(0.0F);
            anim.setDuration(duration);
            anim.setListener(animationListener.withAnimation(anim, toVisibility));
            return anim;
        }
    }

    protected ViewPropertyAnimatorCompat currentAnimation;
    protected final VisibilityAnimationListener animationListener = new VisibilityAnimationListener();

    /**
     * A single listener serves every fade, and withAnimation overwrites its target, so only the
     * latest animator's target visibility is tracked.
     */
    public class VisibilityAnimationListener implements ViewPropertyAnimatorListener {
        int targetVisibility;
        private boolean cancelled = false;

        protected VisibilityAnimationListener() {
        }

        public VisibilityAnimationListener withAnimation(ViewPropertyAnimatorCompat anim, int visibility) {
            currentAnimation = anim;
            targetVisibility = visibility;
            return this;
        }

        @Override
        public void onAnimationStart(View view) {
            // Calls View's setVisibility directly because this class's override would cancel the
            // animation that is just starting; the view is made visible at the start of fade-ins
            // and fade-outs alike.
            AbstractActionBarView.super.setVisibility(VISIBLE);
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(View view) {
            // A cancelled fade leaves visibility and currentAnimation untouched; the flag clears
            // when the next animation starts.
            if (cancelled) return;

            currentAnimation = null;
            AbstractActionBarView.super.setVisibility(targetVisibility);
        }

        @Override
        public void onAnimationCancel(View view) {
            cancelled = true;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real change cancels the fade, so the fade's end callback cannot later overwrite
        // the visibility set here.
        if (visibility != getVisibility()) {
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * @return true if the overflow menu is currently showing
     */
    public boolean isOverflowMenuShowing() {
        return menuPresenter != null && menuPresenter.isOverflowMenuShowing();
    }

    /**
     * Returns the width left after the child and the spacing, never below 0. With 300 available, a
     * 120-wide child and spacing 8 leave 172, while a 296-wide child leaves -4, which is returned
     * as 0.
     */
    protected int measureChildView(View child, int availableWidth, int childSpecHeight, int spacing) {
        child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                childSpecHeight);

        availableWidth -= child.getMeasuredWidth();
        availableWidth -= spacing;

        return Math.max(0, availableWidth);
    }

    protected int layoutChildView(View child, int startLeft, int topMargin, int bottom, boolean isReverse) {
        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();
        // Centres the child vertically: topMargin 10, bottom 56 and a 24px child give 10 + (56 -
        // 24) / 2 = 26.
        final int childTop = topMargin + (bottom - height) / 2;
        final int childLeft = isReverse ? startLeft - width : startLeft;
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
        // Signed advance for the caller's x position; in reverse the child's right edge is at
        // startLeft and the advance is negative.
        return isReverse ? -width : width;
    }

    protected static int offsetAlongAxis(int offset, int axis, boolean isReverse) {
        return isReverse ? offset - axis : offset + axis;
    }
}
