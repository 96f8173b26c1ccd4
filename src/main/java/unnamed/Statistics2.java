/*
 * Serves as an abstract analytics facade: a subclass assigns the static instance, and the static
 * log methods forward events to it along with the application context from Utils.getApp().
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.network.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

public abstract class Statistics2 {
    protected static Statistics2 instance;

    public static Statistics2 getInstance() {
        // Until instance is set, any call here, including one from logEvent, throws
        // RuntimeException.
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("Empty statistics instance.");
    }

    public static void logEventWithId(long id, Object... params) {
        logEvent(String.valueOf(id), params);
    }

    public static void logEvent(String event, Object... params) {
        if (getInstance() == null) {
            return;
        }
        // Two or more params are read as key/value pairs, each turned into a string: ("buy",
        // "item", 5) sends {item=5}. A single param is ignored, and the event goes out without
        // extras.
        if (params.length > 1) {
            // params are key/value pairs
            Map<String, String> extra = new HashMap();
            for (int i = 0; i < params.length; i += 2) {
                // An odd count logs an error and drops the last key, so ("a", 1, "b") sends {a=1}.
                if (i + 1 >= params.length) {
                    Log.e(Statistics2.class.getSimpleName(), "ERROR!! wrong arguments " + params.length);
                    break;
                }
                extra.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
            getInstance().trackEventWithParams(Utils.getApp(), String.valueOf(event), extra);
            return;
        }
        getInstance().trackEvent(Utils.getApp(), String.valueOf(event));
    }

    public abstract void beginPage(String page);

    public abstract void endPage(String page);

    public abstract void recordPage(String page);

    public abstract void trackError(Context context, String event, ApiException apiException);

    public abstract void trackEvent(Context context, String event);

    public abstract void trackEventWithParams(Context context, String event, Map<String, String> map);
}
