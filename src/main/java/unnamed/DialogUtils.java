/*
 * Styles a dialog's window for a full-screen overlay: configure makes the background transparent,
 * sizes the window to match the parent, makes the status bar translucent through StatusBarUtils2,
 * copies the host's light-status-bar flag and then sets whether a touch outside cancels the
 * dialog. The six other void methods only forward their arguments to configure, so a change there
 * reaches all of them. getStatusBarHeight stands apart from the rest.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog window setup: fills the activity's screen over a transparent background and under the
 * status bar; the flag says whether a touch outside the content cancels the dialog.
 */
public class DialogUtils {

    public static void configure(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        // A null dialog is ignored; a null window skips the styling but still applies the cancel
        // flag.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            StatusBarUtils2.setTranslucent(window);
            // Masking with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes only that bit from the host, and
            // ORing it in keeps the dialog's other flags; the bit can be added here but never
            // cleared.
            if (activity != null && activity.getWindow() != null) {
                // Keep the host's status bar icon style.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | (activity.getWindow().getDecorView().getSystemUiVisibility()
                        & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        }
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public static void applyDialogStyle(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        configure(activity, dialog, cancelOnTouchOutside);
    }

    public static void applyWindowStyle(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        configure(activity, dialog, cancelOnTouchOutside);
    }

    public static void configureDialog(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        configure(activity, dialog, cancelOnTouchOutside);
    }

    public static void setupDialog(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        configure(activity, dialog, cancelOnTouchOutside);
    }

    public static void setupDialogWindow(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        configure(activity, dialog, cancelOnTouchOutside);
    }

    public static void setupWindow(Activity activity, Dialog dialog, boolean cancelOnTouchOutside) {
        configure(activity, dialog, cancelOnTouchOutside);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; when it is missing the id is 0
        // and the method returns 0 instead of throwing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
