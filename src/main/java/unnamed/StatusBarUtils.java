/*
 * Paints the status bar with the default title bar color on API 23 and later, and does nothing on
 * older versions. The two methods differ only in the last value passed to StatusBar.setColor.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {
    public static void setTitleBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        StatusBar.setColor(activity, activity.getResources().getColor(R.color.title_bar_bg_default), 136);
    }

    public static void resetTitleBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        StatusBar.setColor(activity, activity.getResources().getColor(R.color.title_bar_bg_default), 0);
    }
}
