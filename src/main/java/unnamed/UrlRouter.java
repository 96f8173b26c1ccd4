/*
 * Holds a pluggable URL handler behind a lazily created singleton. The handler sits in a static
 * field, so it is shared whatever instance is used. When none is set, getHandler falls back to one
 * that opens nothing and returns false.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public class UrlRouter {

    private static volatile UrlRouter instance = null;
    private static UrlHandler handler = null;

    private UrlRouter() {
    }

    public static UrlRouter getInstance() {
        if (instance == null) {
            synchronized (UrlRouter.class) {
                if (instance == null) {
                    instance = new UrlRouter();
                }
            }
        }
        return instance;
    }

    @NonNull
    public UrlHandler getHandler() {
        return handler != null ? handler : UrlRouter::openDefault;
    }

    public void setHandler(UrlHandler handler) {
        // Passing null brings back the fallback handler.
        UrlRouter.handler = handler;
    }

    private static boolean openDefault(Context context, String url) {
        return false;
    }

    public interface UrlHandler {
        boolean open(Context context, String url);
    }
}
