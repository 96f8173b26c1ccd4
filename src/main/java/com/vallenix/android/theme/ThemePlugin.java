/*
 * Applies theme-dependent resources to views: one lazily created instance holds the current theme,
 * and each apply method resolves an attribute resource through ThemeHelper for that theme and sets
 * the result on the view. Overloads without a Context use the view's own context, and every apply
 * method returns this so calls can be chained.
 */
package com.vallenix.android.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ThemeHelper;

public class ThemePlugin {

    /**
     * Null until setTheme is called; it is read on every apply call, so a change affects only
     * later calls.
     */
    private THEME theme;
    private static ThemePlugin instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ThemePlugin getInstance() {
        if (instance == null) {
            instance = new ThemePlugin();
        }
        return instance;
    }

    private ThemePlugin() {
    }

    public void setTheme(THEME theme) {
        this.theme = theme;
    }

    public THEME getTheme() {
        return THEME.DAY;
    }

    // 通过view去找到子view，用作修改背景图或文字颜色
    public ThemePlugin applyBackgroundToChild(View view, int childId, int drawableAttrRes) {
        // The child must exist under view, because the found view is dereferenced for its context.
        return applyBackgroundDrawable(view.findViewById(childId), drawableAttrRes);
    }

    public ThemePlugin applyTextColorToChild(View view, int childId, int drawableAttrRes) {
        // The found child must be a TextView, otherwise the cast throws.
        return applyTextColor((TextView) view.findViewById(childId), drawableAttrRes);
    }

    public ThemePlugin applyBackground(View view, int attrRes) {
        return applyBackground(view.getContext(), view, attrRes);
    }

    public ThemePlugin applyBackgroundDrawable(View view, int attrRes) {
        return applyBackgroundDrawable(view.getContext(), view, attrRes);
    }

    public ThemePlugin applyTextColor(TextView textView, int attrRes) {
        return applyTextColor(textView.getContext(), textView, attrRes);
    }

    public ThemePlugin applyImageResource(ImageView imageView, int imageResourceAttrRes) {
        return applyImageResource(imageView.getContext(), imageView, imageResourceAttrRes);
    }

    public ThemePlugin applyBackground(Context context, View view, int attrRes) {
        view.setBackgroundResource(ThemeHelper.getDrawableId(context, theme, attrRes));
        return this;
    }

    public ThemePlugin applyBackgroundDrawable(Context context, View view, int attrRes) {
        view.setBackgroundResource(ThemeHelper.getColorId(context, theme, attrRes));
        return this;
    }

    public ThemePlugin applyTextColor(Context context, TextView textView, int attrRes) {
        textView.setTextColor(ThemeHelper.getColorStateList(context, theme, attrRes));
        return this;
    }

    public ThemePlugin applyImageResource(Context context, ImageView imageView, int imageResourceAttrRes) {
        imageView.setImageResource(ThemeHelper.getDrawableId(context, theme, imageResourceAttrRes));
        return this;
    }

    public enum THEME {
        /**
         * DAY has no suffix and NIGHT adds _night: formatResName("bg") gives bg for DAY and
         * bg_night for NIGHT, and hasResPrefix is true only for NIGHT.
         */
        DAY(""),
        NIGHT("_night");

        String resPrefix;

        THEME(String resPrefix) {
            this.resPrefix = resPrefix;
        }

        public String formatResName(String name) {
            return name + resPrefix;
        }

        public boolean hasResPrefix() {
            return !TextUtils.isEmpty(this.resPrefix);
        }
    }
}
