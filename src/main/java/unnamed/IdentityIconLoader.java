package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.vallenix.android.ke.data.SpecialIdentity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Icons of special identities (and discounts), by icon URL. loadIcons fetches them and blocks,
 * so it runs off the main thread; getIcon only reads what is already loaded.
 */
public final class IdentityIconLoader {
    private static final Map<String, Drawable> icons = new ConcurrentHashMap<>();

    private IdentityIconLoader() {
    }

    /**
     * Loads the icons not yet loaded. An icon that fails to load is left out.
     */
    public static void loadIcons(List<SpecialIdentity> identities) {
        if (identities == null) {
            return;
        }
        for (SpecialIdentity identity : identities) {
            if (identity != null) {
                loadIcon(identity.getIcon());
            }
        }
    }

    /**
     * Blocks while loading; null when the URL is empty or the load fails.
     */
    static Drawable loadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Drawable cached = icons.get(url);
        if (cached != null) {
            return cached;
        }
        try {
            Drawable drawable = Glide.with(Utils.getApp()).asDrawable().load(url).submit().get();
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                icons.put(url, drawable);
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The loaded icon of this identity, or null when it has none or it is not loaded.
     */
    public static Drawable getIcon(SpecialIdentity identity) {
        return identity == null ? null : getIcon(identity.getIcon());
    }

    static Drawable getIcon(String url) {
        return TextUtils.isEmpty(url) ? null : icons.get(url);
    }
}
