/*
 * Shows one-time coach-mark overlays on the lecture screen: one over the spec switcher and one
 * over the title's identity tags. Each guide is gated by a boolean flag in the "ke.common.pref"
 * store. The spec flag is written before its overlay is drawn, while the title flag is written
 * only after its overlay was actually queued. Both overlays are built the same way: a GuideItem
 * whose path is a full-screen rectangle with a rounded hole over the target, plus an image placed
 * 80 px below the hole. Both are queued on the one GuideManager created with the caller's
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.ke.data.SpecialIdentity;
import com.vallenix.android.ke.detail.LectureSPUDetail;

import java.util.Collections;
import java.util.List;

public class LectureGuideHelper {

    // 标记标题图标引导是否已展示
    private static final String KEY_TITLE_ICON_NOTIFY = "KEY_TITLE_ICON_NOTIFY";
    // 标记规格切换引导是否已展示
    private static final String KEY_SPEC_NOTIFY = "KEY_SPEC_NOTIFY";

    /**
     * Both guides are queued on this one manager, whose listener is set once in the constructor.
     */
    private final GuideManager guidOverlay;

    public LectureGuideHelper(Activity activity, GuideManager.GuideListener listener) {
        this.guidOverlay = new GuideManager(activity);
        this.guidOverlay.setListener(listener);
    }

    /**
     * && binds tighter than ||, so this is true when either guide is pending: identities exist and
     * the title flag is unset, or labels exist and the spec flag is unset.
     */
    public boolean shouldShowGuide(LectureSPUDetail spu) {
        return CollectionUtils.isNotEmpty(spu.getSpecialIdentities()) && !PreferenceStore
                .get("ke.common.pref", KEY_TITLE_ICON_NOTIFY, false)
                || CollectionUtils.isNotEmpty(spu.getLabels()) && !PreferenceStore.get("ke.common.pref", KEY_SPEC_NOTIFY, false);
    }


    public boolean showSpecSwitcherGuideIfNeeded(View view) {
        if (PreferenceStore.get("ke.common.pref", KEY_SPEC_NOTIFY, false).booleanValue()) {
            return false;
        }
        // Marked as shown before the delayed draw runs, so the guide is not offered again even if
        // that draw never happens.
        PreferenceStore.put("ke.common.pref", KEY_SPEC_NOTIFY, true);
        // The draw runs 100 ms later on the view's message queue and reads the view's window
        // position at that time.
        view.postDelayed(() -> showSpecSwitcherGuide(view), 100);
        return true;
    }

    private void showSpecSwitcherGuide(View view) {
        drawSpecSwitcherGuide(view);
    }


    private void drawSpecSwitcherGuide(View view) {
        GuideItem item = new GuideItem();
        // Keeps the view's vertical extent but widens the hole to the screen width minus 7.5 dp on
        // each side. Example: if the padding comes to 22 px on a 1080 px screen, the hole spans 22
        // to 1058.
        RectF bounds = HighlightPaths.getWindowRect(view, 0);
        int width = ScreenUtils.getScreenWidth();
        int padding = DensityUtils.dp2px(7.5F);
        bounds.left = padding;
        bounds.right = width - padding;
        item.setPath(HighlightPaths.roundRectHole(new RectF(0, 0, width, ScreenUtils.getScreenHeight()),
                bounds,
                DensityUtils.dp2px(8)));
        ImageView guideView = new ImageView(view.getContext());
        guideView.setImageResource(R.drawable.ke_spec_switcher_guide);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The image sits 80 raw pixels, not dp, below the hole's bottom, centred horizontally.
        layoutParams.topMargin = (int) (bounds.bottom + 80F);
        guideView.setLayoutParams(layoutParams);
        item.setView(guideView);
        guidOverlay.enqueue(Collections.singletonList(item));
    }

    void showSystemClassGuide(TextView titleView, CharSequence title, List<SpecialIdentity> specialIdentities) {
        // Only the check happens here. The flag is set in tryShowSystemClassGuide, and only after
        // a successful draw.
        if (PreferenceStore.get("ke.common.pref", KEY_TITLE_ICON_NOTIFY, false).booleanValue()) {
            return;
        }
        titleView.postDelayed(() -> tryShowSystemClassGuide(titleView, title, specialIdentities), 50);
    }

    private void tryShowSystemClassGuide(TextView titleView, CharSequence title, List specialIdentities) {
        // Any early return from the draw (no identities, plain title, no spans, missing icon, zero
        // width) leaves the flag unset, so a later call tries again.
        if (drawSystemClassGuide(titleView, title, specialIdentities)) {
            PreferenceStore.put("ke.common.pref", KEY_TITLE_ICON_NOTIFY, true);
        }
    }

    private boolean drawSystemClassGuide(TextView titleView,
                                         CharSequence title,
                                         List<SpecialIdentity> specialIdentities) {
        if (CollectionUtils.isEmpty(specialIdentities)) {
            return false;
        }
        // The tags must be ReplacementSpans inside a Spannable title; plain text has nothing to
        // highlight.
        if (!(title instanceof Spannable)) {
            return false;
        }
        Spannable spannable = (Spannable) title;
        ReplacementSpan[] replacementSpans = spannable.getSpans(0, spannable.length(),
                ReplacementSpan.class);
        if (CollectionUtils.isEmpty(replacementSpans)) {
            return false;
        }

        // 收集tag总长度
        int tagTotalW = 0;
        // Spans and identities are paired by index, and the loop stops at the shorter list. Only
        // identities whose jump path starts with "/systemClass/rights" add their icon width plus a
        // 9 px gap. A missing icon for such an identity abandons the whole guide.
        for (int i = 0; i < replacementSpans.length && i < specialIdentities.size(); i++) {
            SpecialIdentity identity = specialIdentities.get(i);
            if (!TextUtils.isEmpty(identity.getJumpPath()) &&
                    identity.getJumpPath().startsWith("/systemClass/rights")) {
                Drawable logo = IdentityIconLoader.getIcon(identity);
                if (logo == null) {
                    return false;
                }
                tagTotalW += logo.getIntrinsicWidth() + 9;
            }
        }
        // Removes the trailing gap. Example: two 40 px icons give 49 + 49 = 98, then 89. With no
        // matching identity the total is 0 − 9 = −9, so no guide is drawn.
        if ((tagTotalW -= 9) <= 0) {
            return false;
        }

        GuideItem item = new GuideItem();
        RectF bounds = HighlightPaths.getWindowRect(titleView, 0);
        int width = ScreenUtils.getScreenWidth();
        // The hole starts 12 dp from the left edge and is as wide as the tags plus 6 dp. Its top
        // is the title's top moved up 7 dp and then down by the status bar height, and it is 27 dp
        // tall.
        bounds.left = DensityUtils.dp2px(12);
        bounds.right = bounds.left + tagTotalW + DensityUtils.dp2px(6F);
        bounds.top -= DensityUtils.dp2px(7);
        bounds.top += DialogUtils.getStatusBarHeight(Utils.getApp());
        bounds.bottom = bounds.top + DensityUtils.dp2px(27);
        item.setPath(HighlightPaths.roundRectHole(new RectF(0, 0, width, ScreenUtils.getScreenHeight()),
                bounds,
                DensityUtils.dp2px(8)));
        ImageView guideView = new ImageView(titleView.getContext());
        guideView.setImageResource(R.drawable.ke_system_class_guide);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) (bounds.bottom + 80F);
        guideView.setLayoutParams(layoutParams);
        item.setView(guideView);
        guidOverlay.enqueue(Collections.singletonList(item));
        return true;
    }

}
