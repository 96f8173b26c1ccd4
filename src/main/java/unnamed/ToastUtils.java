/*
 * Every public entry point funnels into the private show with a text and a duration. Resource ids
 * are resolved through the application from AppRuntime, and SingletonToast builds the toast.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts on the application context; callable from any thread, empty texts are skipped. */
public class ToastUtils {

    /**
     * Bound to the main looper so that calls from worker threads can be moved onto the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ToastUtils() {
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // The string is resolved on the calling thread, before the main-thread check in show.
        show(getApp().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void toast(CharSequence text) {
        show(text);
    }

    public static void toast(int resId) {
        show(resId);
    }

    private static Application getApp() {
        return AppRuntime.getInstance().getApplication();
    }

    private static void show(final CharSequence text, final int duration) {
        // Null or "" returns here, before any thread hop, so nothing is posted.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A toast must be created and shown on the main thread; on it the toast shows at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SingletonToast.makeToast(getApp(), text, duration).show();
        } else {
            // Off the main thread the same work is posted to MAIN and runs later, in the order it
            // was posted.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    SingletonToast.makeToast(getApp(), text, duration).show();
                }
            });
        }
    }
}
