/*
 * Shows one-time guide overlays for the essay menu and the essay keypoint list. A single
 * process-wide instance is rebuilt whenever a different Activity is passed in, and it owns a
 * GuideManager for that Activity. Each show method checks and sets a preference flag, then posts
 * the overlay build 50 ms later. The overlay measures the anchor in window coordinates, cuts a
 * highlight hole into a full-screen path, places a hint image below the hole and enqueues the item
 * on the controller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * 申论模块中 Guide 的管理、控制类。
 */
public class EssayGuideManager {
    /**
     * Process-wide singleton. Its controller is tied to the most recent Activity passed in.
     */
    private static volatile EssayGuideManager instance;
    private final GuideManager guideController;
    /**
     * Held weakly so the shared instance does not keep a finished Activity alive. A cleared
     * reference also differs from any Activity passed in, so the next call with an Activity
     * rebuilds the instance.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Flags in the "ke.common.pref" store; each one stays true once its guide has been scheduled.
     */
    private final String menuGuideKey = "key_essay_menu_guide";
    private final String keypointGuideKey = "key_essay_keypoint_guide";

    private EssayGuideManager(Context context) {
        // A non-Activity context leaves the reference empty and the controller null, so both
        // overlay methods return without showing anything.
        activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        if (context instanceof Activity) {
            this.guideController = new GuideManager((Activity) context);
        } else {
            guideController = null;
        }
    }

    /**
     * Double-checked creation. A new instance is made when a different Activity is passed in;
     * a non-Activity context keeps the current instance.
     */
    public static EssayGuideManager getInstance(Context context) {
        // The unlocked check avoids locking on the common path, and the repeat inside the lock
        // stops two threads from each creating an instance.
        if (needsNewInstance(context)) {
            synchronized (EssayGuideManager.class) {
                if (needsNewInstance(context)) {
                    instance = new EssayGuideManager(context);
                }
            }
        }
        return instance;
    }

    private static boolean needsNewInstance(Context context) {
        // An Application context never replaces an existing instance, but it creates one with a
        // null controller if no instance exists yet.
        return instance == null
                || (context instanceof Activity && instance.activityRef.get() != context);
    }

    /**
     * 申论菜单的 Guide.
     *
     * @return 是否展示了 Guide
     */
    public boolean showMenuGuide(View anchorView, GuideManager.GuideListener listener) {
        // The flag is written before the delayed display runs, so a second call made right after
        // this one already returns false.
        if (PrefHelper.get("ke.common.pref", menuGuideKey, false)) {
            return false;
        }
        PrefHelper.put("ke.common.pref", menuGuideKey, true);

        // 稍作延迟，等待视图完成布局。
        anchorView.postDelayed(() -> showMenuGuideNow(anchorView, listener), 50);

        return true;
    }

    private void showMenuGuideNow(View anchorView, GuideManager.GuideListener listener) {
        showMenuGuideOverlay(anchorView, listener);
    }

    /**
     * 申论菜单的 Overlay.
     */
    private void showMenuGuideOverlay(View anchorView, GuideManager.GuideListener listener) {
        if (guideController == null) {
            return;
        }

        GuideItem item = new GuideItem();
        RectF rect = HighlightPaths.getWindowRect(anchorView, 0);
        // 加个规避，防止控件未测量时，把 Guide 降到 0 点坐标。
        if (rect.left <= 0) {
            return;
        }
        // Moves the anchor rect up by 15 dp. The hole is a circle of radius 45 dp around this
        // rect, cut out of a rectangle the size of the whole screen.
        rect.top -= DensityUtils.dp2px(15);
        rect.bottom -= DensityUtils.dp2px(15);
        item.setPath(HighlightPaths.circleHole(
                new RectF(0, 0, ScreenSize.getWidth(), ScreenSize.getHeight()),
                rect, DensityUtils.dp2px(45)));

        ImageView image = new ImageView(anchorView.getContext());
        image.setImageResource(R.drawable.essay_menu_guide);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The hint image's top sits 60 dp below the shifted rect's bottom, and it is centred
        // horizontally.
        params.topMargin = (int) (rect.bottom + DensityUtils.dp2px(60));
        image.setLayoutParams(params);
        item.setView(image);

        // The listener is set on the shared controller just before this single item is enqueued.
        guideController.setListener(listener);
        guideController.enqueue(Collections.singletonList(item));
    }

    /**
     * 申论知识点的 Guide
     *
     * @return 是否展示了 Guide
     */
    public boolean showKeypointGuide(View anchorView, GuideManager.GuideListener listener) {
        if (PrefHelper.get("ke.common.pref", keypointGuideKey, false)) {
            return false;
        }
        PrefHelper.put("ke.common.pref", keypointGuideKey, true);

        // 稍作延迟，等待视图完成布局。
        anchorView.postDelayed(() -> showKeypointGuideNow(anchorView, listener), 50);

        return true;
    }

    private void showKeypointGuideNow(View anchorView, GuideManager.GuideListener listener) {
        showKeypointGuideOverlay(anchorView, listener);
    }

    private void showKeypointGuideOverlay(View anchorView, GuideManager.GuideListener listener) {
        if (guideController == null) {
            return;
        }

        GuideItem item = new GuideItem();
        RectF rect = HighlightPaths.getWindowRect(anchorView, 0);
        // 加个规避，防止控件未测量时，把 Guide 降到 0 点坐标。
        if (rect.top <= 0) {
            return;
        }
        int right = ScreenSize.getWidth();
        // The hole spans the screen width with a 7.5 dp inset on each side, keeps the anchor's own
        // top and bottom, and is rounded by 8 dp.
        rect.left = DensityUtils.dp2px(7.5f);
        rect.right = right - DensityUtils.dp2px(7.5f);
        item.setPath(HighlightPaths.roundRectHole(
                new RectF(0, 0, right, ScreenSize.getHeight()),
                rect,
                DensityUtils.dp2px(8)));

        ImageView image = new ImageView(anchorView.getContext());
        image.setImageResource(R.drawable.essay_keypoint_guide);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (rect.bottom + 80);
        image.setLayoutParams(params);
        item.setView(image);

        guideController.setListener(listener);
        guideController.enqueue(Collections.singletonList(item));
    }
}
