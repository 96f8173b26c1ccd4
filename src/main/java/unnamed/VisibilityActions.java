/*
 * Supplies the visibility action applied to a button view. Both branches ignore a null view.
 */
package unnamed;

import android.view.View;

/**
 * kaoyan 和 gwy 的按钮显示不同
 */
public class VisibilityActions {

    public static CreateButtonConfig getVisibilityAction() {
        // Two unequal string constants are compared, so the condition is always true and hideView
        // is always returned.
        if (!"kaoyan".equals("gwy")) {
            return VisibilityActions::hideView;
        } else {
            return VisibilityActions::showView;
        }
    }

    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space, unlike GONE.
     */
    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
