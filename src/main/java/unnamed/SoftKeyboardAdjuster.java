package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * keeps a view's height equal to the bottom of the visible window frame
 */
public class SoftKeyboardAdjuster {

    /**
     * The layout listener is never removed, so it lives as long as the view tree observer.
     */
    public static void attach(View v) {
        new SoftKeyboardAdjuster(v);
    }

    private View view;
    private int lastHeight;
    private ViewGroup.LayoutParams layoutParams;

    private SoftKeyboardAdjuster(View view) {
        if (view != null) {
            this.view = view;
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                /**
                 * listen to layout changes of the whole window,
                 * which will occur when soft keyboard pop-ups and down
                 */
                @Override
                public void onGlobalLayout() {
                    updateHeight();
                }
            });
            // Captured once at attach; updateHeight writes into this same object. A null view
            // leaves everything unset.
            layoutParams = this.view.getLayoutParams();
        }
    }

    private void updateHeight() {
        int newHeight = getVisibleHeight();
        // requestLayout causes another global layout. Acting only on change stops that from
        // looping.
        if (newHeight != lastHeight) {
            layoutParams.height = newHeight;
            view.requestLayout();
            lastHeight = newHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // This is the bottom edge in window coordinates, not the frame's height.
        return r.bottom;
    }
}
