/*
 * Launches external and in-app activities through Intents. The browser and PDF viewer calls add
 * the new-task flag and turn a missing handler into a toast. startActivity and dialPhone go
 * through startActivityWithAnimation, which tags the intent and plays the slide transition.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtils {
    private static final String KEY_SLIDE_ANIMATION = "anim_left_right";

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag lets a non-activity context, such as the application, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(context, R.string.tip_no_browser);
        }
    }

    public static void startActivity(Activity activity, Class<? extends Activity> clazz) {
        startActivityWithAnimation(activity, new Intent(activity, clazz), true);
    }

    public static void dialPhone(Activity activity, String phone) {
        // Unlike openUrl, no ActivityNotFoundException is caught here, so a device without a
        // dialer passes the error to the caller.
        startActivityWithAnimation(activity, new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)), true);
    }

    public static void openPdf(Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(context, context.getString(R.string.no_available_software));
        }
    }

    /**
     * Behaves the same as openPdf except that the toast shows the caller's text.
     */
    public static void openPdfOrTip(Context context, String path, String tip) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(context, tip);
        }
    }

    protected static void startActivityWithAnimation(Activity activity, Intent intent, boolean slideAnimation) {
        // The boolean travels with the intent under the key "anim_left_right", whether or not the
        // slide is played.
        intent.putExtra(KEY_SLIDE_ANIMATION, slideAnimation);
        activity.startActivity(intent);
        if (slideAnimation) {
            // The slide runs only when requested, and only after the launch call has been made.
            AnimationHelper.enterSlide(activity);
        }
    }
}
