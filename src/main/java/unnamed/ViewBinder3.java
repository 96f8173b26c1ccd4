/*
 * Chainable helper that finds views by id under one root view and sets their text, colour, click
 * listener, visibility, background or image. Each setter applies its change only when the view
 * exists and has the needed type, then returns this. A missing id is skipped without error.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

public class ViewBinder3 {

    private final View view;

    public ViewBinder3(View view) {
        this.view = view;
    }

    public ViewBinder3 setText(@IdRes int id, CharSequence text) {
        View v = view.findViewById(id);
        // Only TextViews, including subclasses such as Button, get the text; other views are left
        // unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }

        return this;
    }

    public ViewBinder3 setTextColor(@IdRes int id, int color) {
        View v = view.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }

        return this;
    }

    public ViewBinder3 setOnClick(@IdRes int id, View.OnClickListener listener) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }

        return this;
    }

    public ViewBinder3 setVisibility(@IdRes int id, int visibility) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }

        return this;
    }

    public ViewBinder3 setBackground(@IdRes int id, @DrawableRes int background) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setBackgroundResource(background);
        }

        return this;
    }

    /**
     * 加载图片，url为空时清空图片
     *
     * @param id        目标ImageView
     * @param imageUrl  图片url
     */
    public ViewBinder3 loadImage(@IdRes int id, String imageUrl) {
        // findView casts to ImageView here, so an id that names another kind of view throws
        // ClassCastException; an absent id is skipped. An empty or null URL clears the image with
        // a null bitmap instead of loading one.
        ImageView iv = findView(id);
        if (iv != null) {
            if (TextUtils.isEmpty(imageUrl)) {
                iv.setImageBitmap(null);
            } else {
                ImageLoader.with(iv).load(imageUrl).into(iv);
            }
        }
        return this;
    }

    public ViewBinder3 setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView iv = findView(id);
        if (iv != null) {
            iv.setImageResource(resId);
        }
        return this;
    }

    public ViewBinder3 setImageTint(@IdRes int id, int color) {
        ImageView iv = findView(id);
        if (iv != null) {
            // With MULTIPLY, each channel is multiplied by the tint's, so white areas take the
            // tint colour and black stays black.
            iv.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return this;
    }

    /**
     * The return type is inferred from the caller and not checked against the view found; the
     * result is null when the id is not under the root.
     */
    public <T extends View> T findView(@IdRes int pid) {
        return view.findViewById(pid);
    }
}
