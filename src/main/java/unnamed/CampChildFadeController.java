/*
 * Fades the side views of each level row by how far the row's centre is from the screen's vertical
 * centre while the page scrolls. A binary search finds a row inside the visible window, then two
 * loops walk away from it in both directions until a row falls outside the window. Rows within a
 * fifth of the screen height of the centre stay opaque, and the next tenth fades them to zero.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

// 距中心两边的老师渐隐
class CampChildFadeController implements FlipPageScrollView.ScrollCallback {
    /**
     * Sizes come from the full screen height, not the container; on a 2000 px screen the opaque
     * band is 400 px and the fade band 200 px.
     */
    private final int viewHeight = ScreenUtils.getScreenHeight();
    private final int sideThreshold = viewHeight / 5;
    private final int fadeRange = viewHeight / 10;
    private final ViewGroup container;

    private int lastScrollY;

    public CampChildFadeController(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onScrollChanged(int currentScrollY, int minScrollY, int maxScrollY) {
        // Scroll changes under 1 dp since the last handled one are ignored, which limits how often
        // the rows are updated.
        if (Math.abs(currentScrollY - lastScrollY) < DensityUtils.dpToPx(1f)) {
            return;
        }
        lastScrollY = currentScrollY;

        int lastVisibleBottom = findFirstVisibleChild(container, currentScrollY);
        int startTeacherY = viewHeight / 2 + currentScrollY;
        // Walks toward index 0 and then upward from the found index; each walk stops at the first
        // row outside the window, so only the visible run is touched.
        for (int i = lastVisibleBottom; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child.getBottom() < currentScrollY || child.getTop() > currentScrollY + viewHeight) {
                break;
            }
            updateTeacherAlpha(child, startTeacherY);
        }
        for (int i = lastVisibleBottom + 1; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getBottom() < currentScrollY || child.getTop() > currentScrollY + viewHeight) {
                break;
            }
            updateTeacherAlpha(child, startTeacherY);
        }
    }

    /**
     * Children with higher indexes are expected higher on the page: a child above the window moves
     * the search to lower indexes and one below moves it to higher ones. It returns the midpoint
     * when it hits a visible child or when the bounds meet.
     */
    private int findFirstVisibleChild(ViewGroup parent, int scrollY) {
        int left = 0;
        int right = parent.getChildCount() - 1;
        while (left < right) {
            int m = (left + right) / 2;
            View child = parent.getChildAt(m);
            if (child.getBottom() < scrollY) {
                right = m;
            } else if (child.getTop() > scrollY + viewHeight) {
                left = m + 1;
            } else {
                break;
            }
        }
        return (left + right) / 2;
    }

    private void updateTeacherAlpha(View levelView, int centerViewY) {
        View rightTeacherView = levelView.findViewById(R.id.right_teacher);
        if (rightTeacherView == null) {
            return;
        }
        int distance = Math.abs((levelView.getTop() + levelView.getBottom()) / 2 - centerViewY);
        // Distance 500 on a 2000 px screen gives 1 - 100/200 = 0.5; from 600 on the value clamps
        // to 0.
        float alpha = distance < sideThreshold ? 1 :
                Math.max(0, 1 - Math.abs(distance - sideThreshold) * 1f / fadeRange);

        levelView.findViewById(R.id.left_view).setAlpha(alpha);
        levelView.findViewById(R.id.right_view).setAlpha(alpha);
    }

    @Override
    public boolean onOverScroll(int currentScrollY, int minScrollY, int maxScrollY) {
        return false;
    }
}
