/*
 * Subclasses the article ExpandableTextView without adding anything, so the feed package can use
 * the same widget under its own name. Each constructor passes its arguments unchanged to the
 * matching superclass constructor.
 */
package com.vallenix.android.module.feed.view;

import android.content.Context;
import android.util.AttributeSet;

/** The feed's name for the expandable comment text. */
public class ExpandableTextView extends com.vallenix.android.moment.article.view.ExpandableTextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
