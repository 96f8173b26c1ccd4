package com.vallenix.android.common.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.annotation.Injector;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityDelegate;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.ContextHost;
import unnamed.LifecyclePage;
import unnamed.RequestManager;
import unnamed.Router;

/**
 * Base of every screen: sets the layout and window background, binds views, forwards the
 * lifecycle to its delegate, owns the page's requests and dialogs and dispatches back presses.
 */
public abstract class FbActivity extends AppCompatActivity
        implements BroadcastRegistry.BroadcastListener, ContextHost, LifecyclePage {

    public interface BackPressedCallback {
        /** Returns true when the back press was consumed. */
        boolean onBackPressed();
    }

    public interface OnBackPressedListener extends BackPressedCallback {
    }

    public interface OnBackPressedCallback extends BackPressedCallback {
    }

    public interface BackPressedListener extends BackPressedCallback {
    }

    protected ActivityDelegate mContextDelegate;
    private final RequestManager requestManager = new RequestManager();
    private final List<BackPressedCallback> backPressedCallbacks = new ArrayList<>();
    protected DialogManager dialogManager;
    private boolean paused;
    private boolean stopped;
    private boolean pageDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The router's path variables and request params reach the screen's fields first.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        dialogManager = new DialogManager(getLifecycle());
        mContextDelegate = onCreateActivityDelegate();
        int windowBgResId = getWindowBgResId();
        if (windowBgResId != 0) {
            getWindow().setBackgroundDrawableResource(windowBgResId);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            ButterKnife.bind(this);
            Injector.inject(this, this);
        }
        mContextDelegate.onHostCreate(savedInstanceState);
    }

    protected ActivityDelegate onCreateActivityDelegate() {
        return new ActivityDelegate<>(this);
    }

    /** Layout of the screen; 0 leaves the content view to the subclass. */
    public int getLayoutId() {
        return 0;
    }

    /** Window background resource; 0 keeps the theme's background. */
    public int getWindowBgResId() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        mContextDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        AppRuntime.getInstance().setCurrentActivity(this);
        mContextDelegate.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        mContextDelegate.onHostPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        mContextDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        pageDestroyed = true;
        mContextDelegate.onHostDestroy();
        if (AppRuntime.getInstance().getCurrentActivity() == this) {
            AppRuntime.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mContextDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Latest registered callback first; the first one that consumes the press stops it.
        for (int i = backPressedCallbacks.size() - 1; i >= 0; i--) {
            if (backPressedCallbacks.get(i).onBackPressed()) {
                return;
            }
        }
        if (mContextDelegate.moveToBackIfAnnotated()) {
            return;
        }
        super.onBackPressed();
    }

    public void registerOnBackPressedCallback(BackPressedCallback callback) {
        if (callback != null && !backPressedCallbacks.contains(callback)) {
            backPressedCallbacks.add(callback);
        }
    }

    public void unregisterOnBackPressedCallback(BackPressedCallback callback) {
        backPressedCallbacks.remove(callback);
    }

    /** Called by hosted fragments when they save their state; override to add to it. */
    public void onSaveFragmentState(Fragment fragment, Bundle outState) {
    }

    /** Called by hosted fragments when they are recreated with saved state. */
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
    }

    public ActivityDelegate getContextDelegate() {
        return mContextDelegate;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    @Override
    public RequestManager getRequestManager() {
        return requestManager;
    }

    @Override
    public boolean isPageDestroyed() {
        return pageDestroyed || isFinishing();
    }

    @Override
    public void dismissDialog(Class clazz) {
        mContextDelegate.removeDialog(clazz);
    }

    @Override
    public void showDialog(Class clazz) {
        mContextDelegate.showDialog(clazz);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isThemeEnable() {
        return true;
    }

    /** Screens whose text follows the user's font level override this to return true. */
    public boolean isTextResizeEnable() {
        return false;
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return new BroadcastRegistry().addListener("update.theme", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
    }
}
