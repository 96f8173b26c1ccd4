/*
 * Configures a window's status bar through window flags and decor-view system UI flags.
 * setTranslucent lets content lay out under a transparent bar, setStatusBarFlags and
 * setStatusBarColor give the bar a solid color, setDarkIconsEnabled sets or clears only the
 * light-status-bar bit, and the full-screen pair adds or clears the full-screen window flag. Every
 * other public method forwards to one of these. Each helper keeps the visibility bits it does not
 * touch, so setTranslucent and the icon helpers work in either order, and each does nothing for a
 * null window.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers on a window: layout under a transparent bar, bar color, dark or light
 * bar icons, and full screen. Callers use several names for each of these.
 */
public class StatusBarUtils2 {

    // ---- layout under a transparent status bar

    public static void setTranslucent(Window window) {
        // A null window is ignored rather than failing, as in every helper here.
        if (window == null) {
            return;
        }
        // The translucent flag must be cleared and the draws-system-bar-backgrounds flag set, or
        // the status bar color set below is not applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The layout bits are ORed into the current visibility, so a light-status-bar bit set
        // earlier by setDarkIcons survives. Layout-fullscreen places content under the bar, and
        // layout-stable keeps the reported insets steady when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // With the bar transparent, the content laid out beneath it shows through.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Each method from here down to configureDialogWindow is another name for setTranslucent, with
     * no added behavior.
     */
    public static void setTransparent(Window window) {
        setTranslucent(window);
    }

    public static void setTransparentStatusBar(Window window) {
        setTranslucent(window);
    }

    public static void transparentStatusBar(Window window) {
        setTranslucent(window);
    }

    public static void makeStatusBarTransparent(Window window) {
        setTranslucent(window);
    }

    public static void setStatusBarTransparent(Window window) {
        setTranslucent(window);
    }

    public static void enableTranslucentStatus(Window window) {
        setTranslucent(window);
    }

    public static void applyTranslucent(Window window) {
        setTranslucent(window);
    }

    public static void enableImmersive(Window window) {
        setTranslucent(window);
    }

    public static void setImmersiveLayout(Window window) {
        setTranslucent(window);
    }

    /** A dialog window that lays out under a transparent status bar. */
    public static void applyWindowStyle(Window window) {
        setTranslucent(window);
    }

    public static void configureDialogWindow(Window window) {
        setTranslucent(window);
    }

    /** Lets the window draw the status bar background in its own color. */
    public static void setStatusBarFlags(Window window) {
        // This is the same flag pair as in setTranslucent but without the layout bits, so content
        // stays below the bar.
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    // ---- bar color

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        // The flags go first, because while the translucent flag is set the color would have no
        // effect.
        setStatusBarFlags(window);
        window.setStatusBarColor(color);
    }

    public static void setColor(Window window, int color) {
        setStatusBarColor(window, color);
    }

    // ---- icon color

    private static void setDarkIconsEnabled(Window window, boolean dark) {
        // The light-status-bar flag exists only from API 23, so on older versions nothing changes.
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; all other visibility bits, such as
        // those from setTranslucent, are kept.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Dark icons, for a light bar background. */
    public static void setDarkIcons(Window window) {
        setDarkIconsEnabled(window, true);
    }

    /**
     * Every method down to restoreStatusBar, setDarkMode and setLightMode included, turns dark
     * icons on exactly as setDarkIcons does.
     */
    public static void setDarkFont(Window window) {
        setDarkIcons(window);
    }

    public static void useDarkIcons(Window window) {
        setDarkIcons(window);
    }

    public static void setDarkStatusBar(Window window) {
        setDarkIcons(window);
    }

    public static void setDarkStatusText(Window window) {
        setDarkIcons(window);
    }

    public static void setDarkMode(Window window) {
        setDarkIcons(window);
    }

    public static void setLightMode(Window window) {
        setDarkIcons(window);
    }

    public static void setLightStyle(Window window) {
        setDarkIcons(window);
    }

    public static void setStatusBarLightMode(Window window) {
        setDarkIcons(window);
    }

    public static void setLightStatusBarMode(Window window) {
        setDarkIcons(window);
    }

    public static void applyLightStatusBar(Window window) {
        setDarkIcons(window);
    }

    public static void applyDefaultStyle(Window window) {
        setDarkIcons(window);
    }

    public static void applyStatusBar(Window window) {
        setDarkIcons(window);
    }

    public static void restoreStatusBar(Window window) {
        setDarkIcons(window);
    }

    /** Light icons, for a dark or image bar background. */
    public static void setLightIcons(Window window) {
        setDarkIconsEnabled(window, false);
    }

    /**
     * Every method down to applyCustomStyle clears the light-status-bar bit as setLightIcons does.
     */
    public static void useLightIcons(Window window) {
        setLightIcons(window);
    }

    public static void useLightStatusIcons(Window window) {
        setLightIcons(window);
    }

    public static void setLightStatusText(Window window) {
        setLightIcons(window);
    }

    public static void setLightStatusBar(Window window) {
        setLightIcons(window);
    }

    public static void resetStyle(Window window) {
        setLightIcons(window);
    }

    public static void applyCustomStyle(Window window) {
        setLightIcons(window);
    }

    // ---- full screen

    public static void enterFullScreen(Window window) {
        // Adding the full-screen window flag hides the status bar; exitFullScreen clears the same
        // flag.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void exitFullScreen(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
