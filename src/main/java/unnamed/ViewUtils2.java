/*
 * Static helpers that add children to a ViewGroup and edit a view's layout params in pixels. Every
 * add method except addMatchParent forwards to addView, which fills the parent's width and wraps
 * the child's height; addMatchParent fills both. The margin setters take params from marginParams,
 * edit them, and write them back with setLayoutParams.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adds children to containers and sets margins, paddings and heights in pixels. The add methods
 * (under their several names) give the child the parent's width and its own height.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    public static void addView(ViewGroup parent, View child) {
        // When the parent's checkLayoutParams rejects these params, ViewGroup.addView converts
        // them with the parent's generateLayoutParams, so the child ends up with the parent's own
        // params type.
        parent.addView(child, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void addMatchWidth(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void addItemView(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void addContent(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void addChild(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void appendView(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void appendChild(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void attachView(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void attachChild(ViewGroup parent, View child) {
        addView(parent, child);
    }

    public static void addMatchParent(ViewGroup parent, View child) {
        parent.addView(child, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the view's own params object when it already carries margins, so edits apply to it;
     * with no params it starts from MATCH_PARENT by WRAP_CONTENT, and any other params are copied
     * keeping only width and height.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) params;
        }
        if (params == null) {
            return new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new ViewGroup.MarginLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.setMargins(left, top, right, bottom);
        // Needed even when the params were edited in place, because setLayoutParams requests the
        // relayout and attaches a newly made object.
        view.setLayoutParams(params);
    }

    /**
     * Example: setMargin(v, 8) sets 8 px on left, top, right and bottom.
     */
    public static void setMargin(View view, int margin) {
        setMargins(view, margin, margin, margin, margin);
    }

    public static void setTopMargin(View view, int top) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    public static void setMarginTop(View view, int top) {
        setTopMargin(view, top);
    }

    public static void setLeftMargin(View view, int left) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.leftMargin = left;
        view.setLayoutParams(params);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        // Padding belongs to the view itself, so no layout params are involved.
        view.setPadding(left, top, right, bottom);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With no params yet the width defaults to MATCH_PARENT; existing params keep their width
        // and type and change only height, which may also be MATCH_PARENT or WRAP_CONTENT.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
