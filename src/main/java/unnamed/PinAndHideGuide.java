/*
 * Produces a one-time guide step that highlights a view's row and shows an explanatory image below
 * it. A preference flag is checked and then set before the step is built. Later calls therefore
 * return an empty list, even if this guide is never displayed.
 */
package unnamed;

import com.blankj.utilcode.util.ScreenUtils;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

public class PinAndHideGuide {

    public static List<GuideItem> buildPinGuide(View view) {
        if (PreferenceStore.get("host.user.pref.info", "pinAndHideLecture.guide.showed", Boolean.FALSE)) {
            return Collections.emptyList();
        }
        PreferenceStore.put("host.user.pref.info", "pinAndHideLecture.guide.showed", Boolean.TRUE);
        GuideItem pinAndHideItem = new GuideItem();
        RectF moreRect = HighlightPaths.getWindowRect(view, 0);
        // The highlight is widened to the screen's right edge, keeping the view's left, top and
        // bottom.
        moreRect.right = ScreenUtils.getScreenWidth();
        pinAndHideItem.setPath(HighlightPaths.roundRectHole(
                new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()),
                moreRect, 0));
        ImageView desc = new ImageView(view.getContext());
        desc.setImageResource(R.drawable.guide_pin_and_hide_lecture);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The image starts 80 pixels below the highlight; a highlight bottom of 300 gives a top
        // margin of 380.
        lp.topMargin = (int) (moreRect.bottom + 80.0F);
        desc.setLayoutParams(lp);
        pinAndHideItem.setView(desc);
        return Collections.singletonList(pinAndHideItem);
    }
}
