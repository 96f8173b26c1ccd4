package unnamed;

import android.view.ViewConfiguration;

/**
 * Reads touch thresholds from a ViewConfiguration.
 */
public class ViewConfigurationHelper {

    /** Distance in pixels a touch may move before it counts as a scroll. */
    public static int getTouchSlop(ViewConfiguration configuration) {
        return configuration.getScaledTouchSlop();
    }
}
