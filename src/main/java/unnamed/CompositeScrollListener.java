/*
 * Fans FlipPageScrollView scroll callbacks out to a set of listeners, so adding the same listener
 * twice keeps one.
 */
package unnamed;

import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

import java.util.HashSet;
import java.util.Set;

class CompositeScrollListener implements FlipPageScrollView.ScrollCallback {
    private Set<FlipPageScrollView.ScrollCallback> listeners = new HashSet<>();

    public CompositeScrollListener addListener(FlipPageScrollView.ScrollCallback listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public boolean onOverScroll(int l, int t, int oldT) {
        boolean result = false;
        for (FlipPageScrollView.ScrollCallback listener : listeners) {
            // After any listener returns true, the `result ||` short-circuit stops the remaining
            // ones from being asked. HashSet order decides which run first.
            if (result || listener.onOverScroll(l, t, oldT)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldT) {
        for (FlipPageScrollView.ScrollCallback listener : listeners) {
            listener.onScrollChanged(l, t, oldT);
        }
    }
}
