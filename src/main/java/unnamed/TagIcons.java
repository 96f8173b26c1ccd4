package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.data.SpecialIdentity;

/**
 * The icon drawn before an identity tag or a discount slogan, from the icons IdentityIconLoader
 * has loaded; null when there is none (yet).
 */
public final class TagIcons {
    private TagIcons() {
    }

    public static Drawable getIconDrawable(SpecialIdentity identity) {
        return IdentityIconLoader.getIcon(identity);
    }

    /**
     * A discount icon not loaded yet is fetched in the background for the next time.
     */
    public static Drawable getIconDrawable(Lecture.Discount discount) {
        if (discount == null) {
            return null;
        }
        final String url = discount.getIcon();
        Drawable icon = IdentityIconLoader.getIcon(url);
        if (icon == null && url != null && !url.isEmpty()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> IdentityIconLoader.loadIcon(url));
        }
        return icon;
    }
}
