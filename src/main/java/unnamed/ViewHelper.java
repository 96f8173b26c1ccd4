/*
 * Sets view alpha, dims or restores views, and overwrites margins in place.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

public class ViewHelper {

	public static void setViewAlpha(View view, float alpha) {
		float themeAlpha = alpha;
		// On the legacy path, alpha is held by a zero-length AlphaAnimation with fillAfter, which
		// replaces any animation already running on the view.
		if (VersionUtils.isLegacyOs()) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(themeAlpha, themeAlpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		} else {
			view.setAlpha(themeAlpha);
		}
	}

	public static void dimView(View view) {
		setViewAlpha(view, 0.5f);
	}

	public static void undimView(View view) {
		setViewAlpha(view, 1f);
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Views whose params carry no margins are left unchanged.
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		// The fields are changed in place without requesting layout, so the new margins take
		// effect at the next layout pass.
		marginLayoutParams.leftMargin = left;
		marginLayoutParams.topMargin = top;
		marginLayoutParams.rightMargin = right;
		marginLayoutParams.bottomMargin = bottom;
	}
}
