/*
 * Concrete expandable text for posts: it supplies its own layout and sets the expand control's
 * label to "收起" when expanded and "全文" when collapsed.
 */
package com.vallenix.android.moment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.R2;

/**
 * 朋友圈全文/收起展开区域，在UI上展开和折叠按钮不同
 */
public class PostExpandableTextView extends AbstractExpandableTextView {

    public PostExpandableTextView(Context context) {
        super(context);
    }

    public PostExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void expand() {
        // The base call runs first and updates the text and expanded flag. The cast needs the
        // layout's expand_view to be a TextView.
        super.expand();
        ((TextView) expandView).setText("收起");
    }

    @Override
    protected void collapse() {
        super.collapse();
        ((TextView) expandView).setText("全文");
    }

    @Override
    protected int getLayoutId() {
        // This layout has to provide the content_view and expand_view ids that the base class
        // binds.
        return R2.layout.moment_post_expandable_text;
    }
}
