/*
 * Provides a themable LinearLayout base: each constructor calls the init hook with a
 * LayoutInflater and the attributes, then calls applyTheme, so subclasses build their children in
 * init before the theme is applied. Theme support is checked through ThemeHelper with this view's
 * context, and the shared ThemePlugin instance is exposed for use inside applyTheme.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.theme.ThemePlugin;

import unnamed.Themable;
import unnamed.ThemeHelper;

/**
 * 携带基础实现的根据属性进行初始化和主题设置的LinearLayout。
 * 
 * 原理和用法都跟{@link FbRelativeLayout} 基本一样，只是使用的是LinearLayout。
 *
 */
public class FbLinearLayout extends LinearLayout implements Themable {
    public FbLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, attrs);
        // applyTheme runs after init so an override can style views that init created; both run
        // inside the constructor, before a subclass's own field initializers.
        applyTheme();
    }

    public FbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, attrs);
        applyTheme();
    }

    public FbLinearLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, null);
        applyTheme();
    }

    /**
     * attrs is null when the view is built from code; overrides run before applyTheme.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeable(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public void applyTheme() {
    }
}
