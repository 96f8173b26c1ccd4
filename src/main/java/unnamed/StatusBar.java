package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/** Activity status bar color with a black overlay of the given alpha, and dark icons. */
public class StatusBar {

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    /** Dark icons on the activity's light status bar. */
    public static void apply(Activity activity) {
        StatusBarUtils2.setDarkIcons(activity.getWindow());
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
