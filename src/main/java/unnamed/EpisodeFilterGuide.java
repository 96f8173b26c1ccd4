/*
 * Shows a one-time guide overlay for the episode filter on top of a given container. A per-user
 * preference flag records that it has been shown. Tapping the overlay removes it and restores the
 * title bar color.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class EpisodeFilterGuide {

    private static String filterGuideKey() {
        // The key ends with the current user id, so each account on the device sees the guide
        // once.
        return "episode.filter.guide.showed_" + UserSession.getInstance().getUserId();
    }

    public static void showFilterGuide(final Activity activity, final ViewGroup container) {
        if (!PreferenceStore.get("host.user.pref.info", filterGuideKey(), false)) {
            // The flag is stored before the view is inflated, so the guide is not shown again even
            // if this display does not finish.
            PreferenceStore.put("host.user.pref.info", filterGuideKey(), true);
            // Inflating with a non-null root attaches the layout to the container and returns the
            // container, so the lookup below searches the container.
            View guideView = activity.getLayoutInflater()
                    .inflate(AppResources4.LayoutRes2.activity_episode_filter_guide, container);
            StatusBarUtils.setTitleBarColor(activity);
            final View guide = guideView.findViewById(AppResources4.IdRes2.episode_filter_guide);
            guide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes only the view carrying the guide id from the container, then
                            // undoes the title bar color change made when it was shown.
                            container.removeView(guide);
                            StatusBarUtils.resetTitleBarColor(activity);
                        }
                    });
        }

    }
}
