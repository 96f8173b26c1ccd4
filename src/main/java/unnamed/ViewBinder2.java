/*
 * Wraps one root view and offers chained setters. Each setter finds a descendant by id and applies
 * one property, then returns this. Ids that match no view are skipped without error, and setText
 * and setTextColor also skip views that are not TextViews. findView returns the raw lookup result,
 * which is cast to whatever type the caller asks for.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/**
 * 视图绑定工具.
 */
public class ViewBinder2 {

    private final View view;

    public ViewBinder2(View view) {
        this.view = view;
    }

    public ViewBinder2 setText(@IdRes int viewId, CharSequence text) {
        View textView = view.findViewById(viewId);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }

        return this;
    }

    public ViewBinder2 setTextColor(@IdRes int viewId, int color) {
        View textView = view.findViewById(viewId);
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(color);
        }

        return this;
    }

    public ViewBinder2 setClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View targetView = view.findViewById(viewId);
        if (targetView != null) {
            targetView.setOnClickListener(listener);
        }

        return this;
    }

    public ViewBinder2 setVisibility(@IdRes int viewId, int visibility) {
        View targetView = view.findViewById(viewId);
        if (targetView != null) {
            targetView.setVisibility(visibility);
        }

        return this;
    }

    public ViewBinder2 setBackground(@IdRes int viewId, Drawable background) {
        View targetView = view.findViewById(viewId);
        if (targetView != null) {
            targetView.setBackground(background);
        }

        return this;
    }

    /**
     * The generic type is not checked: asking for the wrong view type fails with a
     * ClassCastException at the caller, and a missing id gives null.
     */
    public <T extends View> T  findView(@IdRes int viewId) {
        return view.findViewById(viewId);
    }
}
