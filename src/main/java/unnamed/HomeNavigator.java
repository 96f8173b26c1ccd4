package unnamed;

import android.app.Activity;

/**
 * Leaves a start-up screen for the home page.
 */
public class HomeNavigator {

    /** Opens the home page without a transition and finishes the given activity. */
    public static void toHome(Activity activity) {
        ActivityLauncher2.openHomeActivity(activity, true);
        activity.finish();
    }
}
