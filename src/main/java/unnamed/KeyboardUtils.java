package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Soft keyboard helpers: show, hide, whether it is up, and a listener for its height.
 * The height is measured from the activity's visible window frame.
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        /** height is the keyboard height in pixels, 0 when it is hidden. */
        void keyboardHeightChanged(int height);
    }

    public interface Listener extends KeyboardListener {
    }

    /**
     * The listener is held weakly: it reaches the activity, and the decor view's observer keeps it
     * alive while the activity lives.
     */
    private static final Map<Activity, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> layoutListeners =
            new WeakHashMap<>();

    // show

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = inputMethodManager(view.getContext());
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        showKeyboard(view);
    }

    public static void show(View view) {
        showKeyboard(view);
    }

    public static void show(Activity activity, View view) {
        showKeyboard(view);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void showSoftInputFor(View view) {
        showKeyboard(view);
    }

    /** Shows the keyboard for the activity's focused view, or forces it up when none has focus. */
    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            showKeyboard(focused);
            return;
        }
        InputMethodManager imm = inputMethodManager(activity);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // hide

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = inputMethodManager(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard for whatever view of the activity holds it. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            hideKeyboard(view);
        } else {
            hideKeyboard(activity);
        }
    }

    public static void hideKeyboardFrom(View view) {
        hideKeyboard(view);
    }

    public static void hide(View view) {
        hideKeyboard(view);
    }

    public static void hide(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hide(Context context, View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    // state

    /** Keyboard height in pixels: the part of the window's content covered at the bottom. */
    private static int keyboardHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return 0;
        }
        View root = content.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        // The navigation bar alone also leaves a small gap; a keyboard covers more than 15%.
        return covered > root.getHeight() * 0.15f ? covered : 0;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return activity != null && keyboardHeight(activity) > 0;
    }

    public static boolean isShown(Activity activity) {
        return isKeyboardShown(activity);
    }

    // listener

    /** One listener per activity; a new one replaces the old. It hears each change of height. */
    public static void addKeyboardListener(final Activity activity, final KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        removeKeyboardListener(activity);
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(activity);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.keyboardHeightChanged(height);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutListeners.put(activity, new WeakReference<>(layoutListener));
    }

    public static void addListener(Activity activity, Listener listener) {
        addKeyboardListener(activity, listener);
    }

    public static void removeKeyboardListener(Activity activity) {
        if (activity == null) {
            return;
        }
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> ref = layoutListeners.remove(activity);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = ref == null ? null : ref.get();
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static void removeListener(Activity activity) {
        removeKeyboardListener(activity);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
