/*
 * Wraps android.util.Log and prefixes every tag with "ape-log-". Errors always reach the log,
 * while info, debug and warn are written only when FbAppConfig reports debug mode.
 */
package unnamed;

import android.util.Log;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.network.exception.NetworkNotAvailableException;

public class LogUtils {
    public static void errorFormat(Object tag, String format, Object... args) {
        // String.format applies the default locale, and mismatched arguments throw before anything
        // is logged.
        error(tag, String.format(format, args));
    }

    public static void error(Object tag, String message) {
        Log.e(tagOf(tag), message);
    }

    public static void error(Object tag, String message, Throwable throwable) {
        if (throwable != null) {
            // NetworkNotAvailableException is demoted to a warning, which is dropped outside debug
            // mode, so such errors leave no log entry there.
            if (throwable instanceof NetworkNotAvailableException) {
                warn(tag, message, throwable);
            } else {
                Log.e(tagOf(tag), message, throwable);
            }
        } else {
            error(tag, message);
        }
    }

    public static void error(Object tag, Throwable throwable) {
        // A null throwable logs nothing here, since there is no message to fall back on.
        if (throwable != null) {
            if (throwable instanceof NetworkNotAvailableException) {
                warn(tag, throwable);
            } else {
                Log.e(tagOf(tag), "", throwable);
            }
        }
    }

    public static void info(Object tag, String message) {
        info(tag, message, (Throwable) null);
    }

    public static void info(Object tag, String message, Throwable throwable) {
        if (FbAppConfig.getInstance().isDebugMode()) {
            if (throwable == null) {
                Log.i(tagOf(tag), message);
            } else {
                Log.i(tagOf(tag), message, throwable);
            }
        }
    }

    public static void debug(Object tag, String message) {
        if (FbAppConfig.getInstance().isDebugMode()) {
            Log.d(tagOf(tag), message);
        }
    }

    public static void debug(Object tag, Throwable throwable) {
        if (FbAppConfig.getInstance().isDebugMode()) {
            Log.d(tagOf(tag), "", throwable);
        }
    }

    public static void warn(Object tag, String message) {
        if (FbAppConfig.getInstance().isDebugMode()) {
            Log.w(tagOf(tag), message);
        }
    }

    public static void warn(Object tag, Throwable throwable) {
        if (FbAppConfig.getInstance().isDebugMode()) {
            Log.w(tagOf(tag), "", throwable);
        }
    }

    public static void warn(Object tag, String message, Throwable throwable) {
        if (FbAppConfig.getInstance().isDebugMode()) {
            Log.w(tagOf(tag), message, throwable);
        }
    }

    private static String tagOf(Object object) {
        String prefix = "ape-log-";
        if (object instanceof String) {
            return prefix + ((String) object);
        }
        // A Class tag uses its own simple name and any other object uses its class's, so
        // LogUtils.class and a LogUtils instance both give "ape-log-LogUtils". A null tag throws
        // NullPointerException.
        return prefix + (object instanceof Class ? (Class) object : object.getClass()).getSimpleName();
    }
}
