/*
 * Blocks the back key for activities built on it unless the soft keyboard is judged visible or a
 * subclass makes `isBackDisabled` return false. Keyboard visibility is tracked by a global layout
 * listener, registered after `BaseActivity`'s `onCreate`. The listener compares the root view's
 * height with the content view's height and calls `onKeyboardChanged` only when the judged state
 * flips.
 */
package com.vallenix.android.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class NoBackActivity extends BaseActivity {
    private boolean keyboardVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        final View content = findViewById(android.R.id.content);
        // Without a content view, no listener is registered, `keyboardVisible` stays false, and
        // back stays blocked for as long as `isBackDisabled` returns true.
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // A large height difference to the root view means the soft keyboard is shown
                        boolean visible = content.getRootView().getHeight() - content.getHeight() > 200;
                        if (keyboardVisible != visible) {
                            keyboardVisible = visible;
                            onKeyboardChanged();
                        }
                    }
                });
    }

    protected boolean isBackDisabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through while the keyboard is judged visible, even when `isBackDisabled`
        // returns true.
        if (keyboardVisible || !isBackDisabled()) {
            super.onBackPressed();
        }
    }

    protected void onKeyboardChanged() {
    }
}
