/*
 * Each method forwards straight to the ViewCompat call of the same or a similar name and adds no
 * logic of its own; the private constructor means the class is used only through its static
 * methods.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/** View helpers that work across API levels, through androidx ViewCompat. */
public final class ViewAnimatorCompat {

    private ViewAnimatorCompat() {
    }

    public static ViewPropertyAnimatorCompat animate(View view) {
        return ViewCompat.animate(view);
    }

    public static void setTransitionName(View view, String transitionName) {
        ViewCompat.setTransitionName(view, transitionName);
    }

    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(view, enabled);
    }

    /** Lets a list fling together with its nested-scrolling parent. */
    public static void setFlingEnabled(View view, boolean enabled) {
        // The same call as setNestedScrollingEnabled, so the two methods can override each other's
        // setting.
        ViewCompat.setNestedScrollingEnabled(view, enabled);
    }

    public static ColorStateList getTintList(View view) {
        // Reads the view's background tint list, not an image or foreground tint.
        return ViewCompat.getBackgroundTintList(view);
    }
}
