/*
 * Wraps one root view and sets up its descendants by id: each setter finds the child through
 * getView, casts it where a TextView or ImageView method is needed, and returns this so calls
 * chain. Images load through Glide, optionally with one resource used as placeholder, error and
 * fallback image. Several methods are only other names that forward to one implementation, so a
 * change in behaviour belongs in the method they call.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Sets up the children of one view by id; each setter returns this for chaining. */
public class ViewBinder {

    /**
     * Every id passed to the setters must name this view or a descendant; findViewById returns
     * null otherwise and the setter then throws a NullPointerException.
     */
    private final View root;

    public ViewBinder(View root) {
        this.root = root;
    }

    public View getView(int id) {
        return root.findViewById(id);
    }

    public View find(int id) {
        return getView(id);
    }

    /**
     * Throws ClassCastException when the view under the id is not a TextView.
     */
    public ViewBinder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /** A CharSequence is shown as text. */
    public ViewBinder bind(int id, CharSequence text) {
        return setText(id, text);
    }

    /** A String is an image url, loaded into the ImageView. */
    public ViewBinder bind(int id, String imageUrl) {
        // The overload is chosen at compile time by the argument's static type: a String comes
        // here and is treated as a url, any other CharSequence goes to setText, so a String meant
        // as text must be passed through setText directly.
        return loadImage(id, imageUrl);
    }

    public ViewBinder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public ViewBinder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public ViewBinder setClickListener(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public ViewBinder setBackground(int id, Drawable drawable) {
        getView(id).setBackground(drawable);
        return this;
    }

    public ViewBinder loadImage(int id, String url) {
        ImageView imageView = (ImageView) getView(id);
        // Glide.with(imageView) ties the request to the view's lifecycle, and into(imageView)
        // cancels an earlier request still pending on the same view.
        Glide.with(imageView).load(url).into(imageView);
        return this;
    }

    /** The default image shows while loading and when the url is empty or fails. */
    public ViewBinder loadImage(int id, String url, int defaultResId) {
        ImageView imageView = (ImageView) getView(id);
        // Glide uses the fallback image for a null url and the error image when a load fails.
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).fallback(defaultResId))
                .into(imageView);
        return this;
    }

    public ViewBinder loadImageWithDefault(int id, String url, int defaultResId) {
        return loadImage(id, url, defaultResId);
    }

    public ViewBinder setImage(int id, String url, int defaultResId) {
        return loadImage(id, url, defaultResId);
    }
}
