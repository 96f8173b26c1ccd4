/*
 * Shows a one-time overlay guide, queued through GuideManager. The overlay darkens the screen
 * except for a rounded hole around an anchor view and places an image below that view.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

public class RecentWeekGuide {

    public static void showOnce(GuideManager guideManager, View anchor, int imageResId) {
        if (guideManager == null || anchor == null) {
            return;
        }
        // The shown flag is stored before the guide is posted, so the guide is not retried even if
        // it never appears.
        Boolean has = PreferenceStore.get(
                "host.common.pref",
                "com.vallenix.android.uni.fragment.list.recent_week_guide",
                false);
        if (has) {
            return;
        }
        PreferenceStore.put(
                "host.common.pref",
                "com.vallenix.android.uni.fragment.list.recent_week_guide",
                true);
        // Posting defers building until the anchor has been laid out, so its window rect is
        // measured.
        anchor.post(() -> showGuide(guideManager, anchor, imageResId));
    }

    private static void showGuide(GuideManager guideManager, View anchor, int imageResId) {
        List<GuideItem> items = createGuideItems(anchor, imageResId);
        guideManager.enqueue(items);
    }

    private static List<GuideItem> createGuideItems(View anchor, int imageResId) {
        GuideItem guideItem = new GuideItem();
        RectF anchorRect = HighlightPaths.getWindowRect(anchor, 0);
        RectF screenRect = new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // Full-screen path with a rounded hole over the anchor, corner radius 40 dp.
        Path path = HighlightPaths.roundRectHole(screenRect, anchorRect, DensityUtils.dpToPx(40));
        guideItem.setPath(path);

        ImageView imageView = new ImageView(anchor.getContext());
        imageView.setImageResource(imageResId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The image sits horizontally centred, 80 pixels (not dp) below the anchor's bottom edge
        // as returned by getWindowRect.
        layoutParams.topMargin = (int) (anchorRect.bottom + 80);
        imageView.setLayoutParams(layoutParams);

        guideItem.setView(imageView);
        return Collections.singletonList(guideItem);
    }
}
