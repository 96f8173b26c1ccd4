/*
 * State is held between the two calls: show records the custom view, its callback and the
 * orientation in force, and hide undoes each step and then clears the view and callback. isShowing
 * reports whether a view is up. A null activity, content view or container only skips the steps
 * that need it, so the class works with any of them missing.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * Shows a web page's full-screen video: the page's content view is hidden, the video view goes
 * into the full-screen container, and the activity turns landscape until hide() restores it.
 */
public class VideoFullScreenUtil {

    private final Activity activity;
    private final View contentView;
    private final ViewGroup fullScreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Written only by show and read only by hide; hide returns early unless show stored a view, so
     * the default 0 is never applied.
     */
    private int originalOrientation;

    public VideoFullScreenUtil(Activity activity, View contentView, ViewGroup fullScreenContainer) {
        this.activity = activity;
        this.contentView = contentView;
        this.fullScreenContainer = fullScreenContainer;
    }

    public void show(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            // Already showing one: the new view is refused, as the WebView expects
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        customView = view;
        customViewCallback = callback;
        if (fullScreenContainer != null) {
            // MATCH_PARENT on both axes makes the video fill the container.
            fullScreenContainer.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullScreenContainer.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (activity != null) {
            // Read before landscape is forced, so hide can return to what the activity had asked
            // for before.
            originalOrientation = activity.getRequestedOrientation();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void hide() {
        // Calling hide without a shown view, or twice in a row, does nothing.
        if (customView == null) {
            return;
        }
        if (fullScreenContainer != null) {
            fullScreenContainer.removeView(customView);
            fullScreenContainer.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(originalOrientation);
        }
        if (customViewCallback != null) {
            // The WebView's callback is told only after the page and window are back in their
            // normal state.
            customViewCallback.onCustomViewHidden();
        }
        // Clearing these makes isShowing false and lets the next show accept a new view.
        customView = null;
        customViewCallback = null;
    }

    public boolean isShowing() {
        return customView != null;
    }
}
