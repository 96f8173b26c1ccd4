/*
 * Provides a themable RelativeLayout base that runs an init hook and then applyTheme from each
 * constructor, and gives subclasses one parseAttributes hook. When the layout is built with
 * attributes, init parses them once and sets attributesParsed. When it is built from code, the
 * flag stays false, so generateLayoutParams passes each inflated child's attributes to
 * parseAttributes before building its params.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.vallenix.android.theme.ThemePlugin;

import unnamed.Themable;
import unnamed.ThemeHelper;

/**
 * 携带基础实现的根据属性进行初始化和主题设置的RelativeLayout。
 * 构造时如果带有属性，就在构造函数中解析属性；
 * 否则在generateLayoutParams中对传入的子视图属性进行解析。
 *
 */
public class FbRelativeLayout extends RelativeLayout implements Themable {
    /**
     * Set true only in init when attributes are given and never reset, so such a layout skips
     * parseAttributes for its children.
     */
    private boolean attributesParsed = false;

    public FbRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, attrs);
        applyTheme();
    }

    public FbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, attrs);
        applyTheme();
    }

    public FbRelativeLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, null);
        applyTheme();
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // An override of init that does not call super skips this parsing and leaves the flag
        // false, which moves parsing to generateLayoutParams.
        if (attrs != null) {
            attributesParsed = true;
            parseAttributes(attrs);
        }
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reached for each child inflated into the layout, so in a code-built layout
        // parseAttributes runs once per child.
        if (!attributesParsed) {
            parseAttributes(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    /**
     * Empty hook that receives either the layout's own attributes or a child's, depending on how
     * the layout was constructed.
     */
    protected void parseAttributes(AttributeSet attrs) {
    }

    @Override
    public boolean isThemeEnable()
    {
        return ThemeHelper.isThemeable(getContext());
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }

    @Override
    public void applyTheme()
    {
    }
}
