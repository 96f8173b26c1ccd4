/*
 * Restyles an activity for an immersive, transparent status bar, but only when its launch intent
 * marks it as coming from one particular entry. applyImmersiveStyle checks that marker first, then
 * changes the window, then adjusts several views looked up by id, each of which may be absent.
 * tintViews walks the app bar's view tree and recolors its icons and text white.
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

import com.google.android.material.appbar.AppBarLayout;

public class ActivityStatusBarHelper {
    public static void applyImmersiveStyle(Activity activity) {
        // Returns without touching the window or any view unless the intent's "from" extra
        // matches.
        if (!isFromTargetEntry(activity)) {
            return;
        }
        StatusBarUtils2.setStatusBarTransparent(activity.getWindow());
        StatusBarUtils2.setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setImmersiveLayout(activity.getWindow());

        View mainContainer = activity.findViewById(R.id.main_container);
        if (mainContainer != null) {
            mainContainer.setFitsSystemWindows(false);
        }

        View appbarLayout = activity.findViewById(R.id.appbar_layout);
        if (appbarLayout != null) {
            appbarLayout.setBackgroundResource(R.drawable.question_bar_bg_for_camp);
            // The top padding moves app bar content below the status bar, which content now draws
            // under; scratch_container gets the same offset below.
            appbarLayout.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.statusbar_fake_height),
                    0, 0);
            tintViews(appbarLayout, Color.WHITE);
        }

        View scratchContainer = activity.findViewById(R.id.scratch_container);
        if (scratchContainer != null) {
            scratchContainer.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.statusbar_fake_height),
                    0, 0);
        }

        // Looked up inside the app bar, so it is skipped when the app bar is missing. The cast
        // needs its parent to be an AppBarLayout, and scroll flags of 0 keep it from scrolling off
        // screen.
        View appbarContainer = appbarLayout != null ? appbarLayout.findViewById(R.id.appbar_container) : null;
        if (appbarContainer != null) {
            ((AppBarLayout.LayoutParams) (appbarContainer.getLayoutParams())).setScrollFlags(0);
        }

        View downloadView = appbarLayout != null ? appbarLayout.findViewById(R.id.download_view) : null;
        if (downloadView != null) {
            downloadView.setVisibility(View.GONE);
        }
    }

    private static boolean isFromTargetEntry(Activity activity) {
        // Extras are turned into strings before comparing, so an Integer 22 and a String "22" both
        // match, while a missing key gives "null" and fails. A null activity, intent or extras
        // also returns false.
        return (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null
                && TextUtils.equals(String.valueOf(activity.getIntent().getExtras().get("from")),
                String.valueOf(22)));
    }

    private static void tintViews(View root, int tintColor) {
        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            // On API 21 and up a tint list is set on the image; older versions wrap the drawable
            // with DrawableCompat so the tint applies, then set the wrapped one back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(ColorStateList.valueOf(tintColor));
            } else {
                Drawable imageDrawable = DrawableCompat.wrap(imageView.getDrawable());
                DrawableCompat.setTint(imageDrawable, tintColor);
                imageView.setImageDrawable(imageDrawable);
            }
        } else if (root instanceof TextView) {
            ((TextView) root).setTextColor(tintColor);
        }

        // Recurses into every child, so all descendant images and texts of the root get the tint.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tintViews(((ViewGroup) root).getChildAt(i), tintColor);
            }
        }
    }
}
