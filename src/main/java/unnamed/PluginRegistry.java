/*
 * Static registry for pluggable hooks: a key-value storage with a URL override listener, a view
 * handler and a visibility check. Storage and listener are set together and returned as stored,
 * which may be null. When unset, the view handler and visibility check fall back to showing the
 * view and to reporting true.
 */
package unnamed;

import unnamed.UrlOverrideHelper.UrlOverrideListener;
import android.view.View;

import java.lang.reflect.Type;

public class PluginRegistry {
    private static PluginStorage storage;
    private static UrlOverrideListener eventListener;
    private static CreateButtonConfig viewHandler;
    private static ImMessageListener visibilityCheck;

    public static void setStorageAndListener(PluginStorage storage, UrlOverrideListener eventListener) {
        PluginRegistry.storage = storage;
        PluginRegistry.eventListener = eventListener;
    }

    public static void setViewHandler(CreateButtonConfig tempViewHandler) {
        PluginRegistry.viewHandler = tempViewHandler;
    }

    public static PluginStorage getStorage() {
        return storage;
    }

    public static UrlOverrideListener getEventListener() {
        return eventListener;
    }

    public static CreateButtonConfig getViewHandler() {
        if (viewHandler == null) {
            // The fallback is a new lambda on each call and only sets the view to VISIBLE.
            return view -> {
                PluginRegistry.show(view);
            };
        }
        return viewHandler;
    }

    private static void show(View view) {
        view.setVisibility(View.VISIBLE);

    }

    public static ImMessageListener getVisibilityCheck() {
        if (visibilityCheck == null) {
            // An unset check always answers true, so callers treat the hook as visible.
            return () -> {
                return PluginRegistry.alwaysVisible();
            };
        }
        return visibilityCheck;
    }

    public static void setVisibilityCheck(ImMessageListener visibilityCheck) {
        PluginRegistry.visibilityCheck = visibilityCheck;
    }

    private static boolean alwaysVisible() {
        return true;
    }

    public interface PluginStorage {

        <T> T getValue(String key, Type type);

        boolean putValue(String key, Object value);
    }

}
