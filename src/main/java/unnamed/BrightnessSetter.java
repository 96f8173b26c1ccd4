package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/** Sets an activity window's brightness from 0..255; a negative level hands it back to the system. */
public class BrightnessSetter {

    public static void apply(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (brightness < 0) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = Math.max(1, Math.min(brightness, 255)) / 255f;
        }
        activity.getWindow().setAttributes(lp);
    }

    public static void setWindowBrightness(Activity activity, int brightness) {
        apply(activity, brightness);
    }
}
