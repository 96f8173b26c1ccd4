/*
 * Plays view animations picked by an integer code and sets activity transition pairs.
 * startAnimation maps the code to an anim resource, loads it with the application context and
 * hands it to playAnimation. The activity helpers each give overridePendingTransition one enter
 * and one exit animation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    /**
     * Codes 5, 1, 3 and 7 select top-down, bottom-up, alpha and button-scale; any other code
     * throws IllegalArgumentException before anything loads.
     */
    public static void startAnimation(View target, int type) {
        int animResId;
        if (type == 5)
            animResId = AppResources2.anim.view_in_top_down;
        else if (type == 1)
            animResId = AppResources2.anim.view_in_bottom_up;
        else if (type == 3)
            animResId = AppResources2.anim
                    .view_in_alpha;
        else if (type == 7)
            animResId = AppResources2.anim.button_scale;
        else
            throw new IllegalArgumentException();
        Animation anim = AnimationUtils.loadAnimation(getContext(), animResId);
        playAnimation(target, anim);
    }

    public static void playAnimation(View target, Animation anim) {
        target.startAnimation(anim);
        target.bringToFront();

        // Setting VISIBLE lets a hidden or gone target show the animation it was just given.
        target.setVisibility(View.VISIBLE);
    }

    private static Context getContext() {
        return AppRuntime.getInstance().getApplication();
    }

    public static void noTransition(Activity activity) {
        // Zero for both means no animation on either side.
        activity.overridePendingTransition(0, 0);
    }

    public static void enterFromBottom(Activity activity) {
        activity.overridePendingTransition(AppResources2.anim.activity_in_bottom_up,
                android.R.anim.fade_out);
    }

    public static void exitToTop(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in,
                AppResources2.anim.activity_out_top_down);
    }

    public static void enterSlide(Activity activity) {
        activity.overridePendingTransition(AppResources2.anim.activity_in, android.R.anim.fade_out);
    }

    public static void exitSlide(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, AppResources2.anim.activity_out);
    }
}
