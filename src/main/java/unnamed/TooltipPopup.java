package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

/**
 * Shows a popup window with a message for a {@link android.view.View}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class TooltipPopup {

    private final Context context;
    private final View contentView;
    private final TextView messageView;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Rect tmpDisplayFrame = new Rect();
    private final int[] tmpAnchorPos = new int[2];
    private final int[] tmpAppPos = new int[2];

    TooltipPopup(Context context) {
        this.context = context;

        // Inflated with no parent, so the view has a parent only while it is added to the window
        // manager. isShowing depends on this.
        contentView = LayoutInflater.from(this.context).inflate(AppCompatR.layout.abc_tooltip, null);
        messageView = contentView.findViewById(AppCompatR.id.message);

        params.setTitle(getClass().getSimpleName());
        params.packageName = this.context.getPackageName();

        // A sub-panel window attaches to the anchor's window through the token set in
        // computePosition.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = AppCompatR.style.Animation_AppCompat_Tooltip;
        // The tooltip never takes focus or touches, so input keeps going to the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /**
     * Shows a tooltip popup window with a {@code text} message, using {@code anchorView} as an
     * anchor. A tooltip that is already showing is hidden first.
     *
     * @param anchorView  An anchor view.
     * @param anchorX     The X position of the anchor point relative to {@code anchorView}.
     * @param anchorY     The Y position of the anchor point relative to {@code anchorView}.
     * @param fromTouch   Whether this call is the result of a touch event.
     * @param tooltipText The tooltip message.
     */
    void show(View anchorView, int anchorX, int anchorY, boolean fromTouch, CharSequence tooltipText) {

        // WindowManager rejects adding a view that is already added, so an open tooltip is removed
        // before it is shown again.
        if (isShowing()) {
            hide();
        }

        messageView.setText(tooltipText);

        // Position and token must be in params before addView, because the window manager reads
        // them when the view is added.
        computePosition(anchorView, anchorX, anchorY, fromTouch, params);

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(contentView, params);
    }

    /**
     * Hide the tooltip if it is shown.
     */
    void hide() {
        if (!isShowing()) {
            return;
        }

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(contentView);
    }

    /**
     * @return True if the tooltip is currently showing.
     */
    boolean isShowing() {
        // The parent is non-null only between addView and removeView.
        return contentView.getParent() != null;
    }

    private void computePosition(View anchorView, int anchorX, int anchorY, boolean fromTouch,
                                 WindowManager.LayoutParams outParams) {
        outParams.token = anchorView.getApplicationWindowToken();

        final int preciseAnchorThreshold = context.getResources().getDimensionPixelOffset(
                AppCompatR.dimen.tooltip_precise_anchor_threshold);
        // On anchors narrower than the threshold, the given X is ignored and the tooltip is
        // centred on the anchor.
        if (anchorView.getWidth() < preciseAnchorThreshold) {
            anchorX = anchorView.getWidth() / 2;
        }
        final int anchorTop;
        final int anchorBottom;
        if (anchorView.getHeight() >= preciseAnchorThreshold) {
            // Tall anchors use a small region around the given Y position.
            final int offset = context.getResources()
                    .getDimensionPixelOffset(AppCompatR.dimen.tooltip_precise_anchor_extra_offset);
            anchorBottom = anchorY + offset;
            anchorTop = anchorY - offset;
        } else {
            // Small anchors use the whole view height.
            anchorBottom = anchorView.getHeight();
            anchorTop = 0;
        }

        outParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Vertical gap between the anchor region and the tooltip. The dimension used depends on
        // fromTouch.
        final int tooltipPreciseAnchorExtraOffset = context.getResources().getDimensionPixelOffset(
                fromTouch ? AppCompatR.dimen.tooltip_y_offset_touch : AppCompatR.dimen.tooltip_y_offset_non_touch);
        final View appView = getAppRootView(anchorView);
        if (appView == null) {
            Log.e("TooltipPopup", "Cannot find app view");
            return;
        }
        appView.getWindowVisibleDisplayFrame(tmpDisplayFrame);
        // A frame with negative left and top is not used. It is replaced by the full display size,
        // with the top moved down by the platform status_bar_height dimen, or by 0 when that dimen
        // is missing.
        if (tmpDisplayFrame.left < 0 && tmpDisplayFrame.top < 0) {
            final Resources res = context.getResources();
            final int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            final int statusBarHeight = resourceId != 0
                    ? res.getDimensionPixelSize(resourceId)
                    : 0;
            final DisplayMetrics metrics = res.getDisplayMetrics();
            tmpDisplayFrame.set(0, statusBarHeight, metrics.widthPixels, metrics.heightPixels);
        }


        appView.getLocationOnScreen(tmpAppPos);

        anchorView.getLocationOnScreen(tmpAnchorPos);


        // Anchor position becomes relative to the app root, because the window x and y are
        // relative to it.
        tmpAnchorPos[0] -= tmpAppPos[0];
        tmpAnchorPos[1] -= tmpAppPos[1];

        // With CENTER_HORIZONTAL gravity, x is an offset from the centre. For example, anchor at
        // 300, anchorX 20 and app width 1080 give x = 320 - 540 = -220.
        outParams.x = tmpAnchorPos[0] + anchorX - appView.getWidth() / 2;
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured unconstrained to get the tooltip height before choosing above or below.
        contentView.measure(spec, spec);
        final int tooltipHeight = contentView.getMeasuredHeight();
        final int yAbove = tmpAnchorPos[1] + anchorTop - tooltipPreciseAnchorExtraOffset
                - tooltipHeight;
        final int yBelow = tmpAnchorPos[1] + anchorBottom + tooltipPreciseAnchorExtraOffset;
        // A touch places the tooltip above when its top stays at or below 0. Otherwise it goes
        // below the anchor. Without touch, it goes below when its bottom fits inside the display
        // frame height, and otherwise above.
        if (fromTouch) {
            if (yAbove >= 0) {
                outParams.y = yAbove;
            } else {
                outParams.y = yBelow;
            }
        } else {
            if (yBelow + tooltipHeight <= tmpDisplayFrame.height()) {
                outParams.y = yBelow;
            } else {
                outParams.y = yAbove;
            }
        }
    }

    /**
     * Finds and returns a suitable parent view for this Tooltip.
     */
    private static View getAppRootView(View anchorView) {
        final View rootView = anchorView.getRootView();
        final ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // An application window (type 2) is used directly as the root.
        if (lp instanceof WindowManager.LayoutParams) {
            final WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
            if (wlp.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                return rootView;
            }
        }
        // Otherwise look for the hosting Activity's decor view.
        Context context = anchorView.getContext();
        // Walks the ContextWrapper chain down to an Activity. If none is found, the anchor's root
        // view is used.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return rootView;

    }

}
