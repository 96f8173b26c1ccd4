/*
 * Static entry points to Glide. Each with-style method returns the RequestManager that Glide.with
 * gives for the host, so requests follow that host's lifecycle. load(ImageView, String) and
 * loadImage start a request that loads a URL straight into an ImageView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Glide request managers for a host, and one-call loading of a URL into an image view. */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * Glide resolves a view to the Fragment or Activity that contains it.
     */
    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager withActivity(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager withContext(Context context) {
        return Glide.with(context);
    }

    public static RequestManager withView(View view) {
        return Glide.with(view);
    }

    /**
     * This only returns the manager for the view; it starts no request.
     */
    public static RequestManager load(View view) {
        return Glide.with(view);
    }

    /**
     * into() clears any earlier request on the same view before starting this one.
     */
    public static void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        load(imageView, url);
    }
}
