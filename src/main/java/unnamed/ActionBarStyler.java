/*
 * Restyles an activity's action bar only when the launching intent carries a "from" extra equal to
 * 22. In that case the status bar is made translucent and transparent with light icons, and the
 * bar gets its own background. Every image and text view inside the bar is then tinted white. The
 * intent check gates all the other steps, so any other launch leaves the action bar as it was.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public class ActionBarStyler {

    public static void applyActionBarStyle(Activity activity) {
        if (!isFromShenlunCamp(activity)) return;
        View actionBar = activity.findViewById(R.id.action_bar);
        StatusBarUtils2.enableTranslucentStatus(activity.getWindow());
        StatusBarUtils2.setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.useLightStatusIcons(activity.getWindow());
        actionBar.setBackgroundResource(R.drawable.shenlun_camp_question_bar_bg);
        tintViewTree(actionBar, Color.WHITE);
    }

    /**
     * The extra is compared as text, so an Integer 22 and a String "22" both match. A missing
     * extra becomes the string "null" and does not match.
     */
    private static boolean isFromShenlunCamp(Activity activity) {
        return activity != null
                && activity.getIntent() != null
                && activity.getIntent().getExtras() != null
                && TextUtils.equals(
                String.valueOf(activity.getIntent().getExtras().get("from")),
                String.valueOf(22)
        );
    }

    /**
     * Walks the view tree depth-first. An ImageView is tinted and ends that branch, a TextView
     * gets its text color, and any ViewGroup recurses into each of its children.
     */
    private static void tintViewTree(View view, int color) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // setImageTintList exists from API 21 on; older versions wrap the drawable with
            // DrawableCompat, tint it, and set it back on the view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(ColorStateList.valueOf(color));
            } else {
                Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
                DrawableCompat.setTint(drawable, color);
                imageView.setImageDrawable(drawable);
            }
            return;
        }

        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tintViewTree(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }
}
