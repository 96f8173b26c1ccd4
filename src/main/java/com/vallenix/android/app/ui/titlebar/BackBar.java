/*
 * Adds back navigation to TopBar for title bars whose views sit inside an Activity; the subclasses
 * call goBack from their back or cancel handlers.
 */
package com.vallenix.android.app.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 带返回按钮的 TitleBar
 */

public abstract class BackBar extends TopBar {

    public BackBar(@NonNull Context context) {
        super(context);
    }

    public BackBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Returns false without acting when the view's context is not an Activity, for example a
     * wrapped context; otherwise it calls Activity.onBackPressed and returns true.
     */
    public boolean goBack() {
        Context context = getContext();
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        ((Activity) context).onBackPressed();
        return true;
    }
}
