/*
 * Counts repeated clicks on one view and reports the running count to a listener on each click.
 */
package unnamed;

import android.view.View;

public class ClickCounter {
    private long lastClickTime;
    private View currentView;
    private int clickCount;
    private int intervalMillis = 1000;

    private OnMultiClickListener listener;

    public ClickCounter(OnMultiClickListener listener) {
        this.listener = listener;
    }

    /**
     * The count restarts at 1 when a different view is clicked or more than intervalMillis (1000
     * ms) has passed since the previous click. For clicks at 0, 600 and 1500 ms the listener sees
     * 1, 2 and 3, and a fourth click at 2600 ms sees 1.
     */
    public void handleClick(View view) {
        if (currentView != view) {
            clickCount = 0;
            currentView = view;
        } else if (System.currentTimeMillis() - lastClickTime > intervalMillis) {
            clickCount = 0;
        }
        lastClickTime = System.currentTimeMillis();
        clickCount++;

        if (listener != null) {
            listener.onClick(currentView, clickCount);
        }
    }

    public interface OnMultiClickListener {
        void onClick(View view, int clickCount);
    }
}
