/*
 * Flow layout that shows an array of NameDesc objects as tags. FlowLayout asks createAdapter for
 * an adapter over the array, and that adapter gives each tag the item's name as its text.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.ui.FlowLayout;
import com.vallenix.android.uni.data.question.NameDesc;

/**
 * Flow layout of NameDesc tags, each labeled with its name.
 */
public class NameDescFlowLayout extends FlowLayout<NameDesc> {
    public NameDescFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NameDescFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameDescFlowLayout(Context context) {
        super(context);
    }

    /**
     * FlowLayout passes in the tags to show, and every call returns a fresh adapter over that
     * array.
     */
    @Override
    protected FlowLayout<NameDesc>.TagAdapter createAdapter(NameDesc[] tags) {
        return new NameDescAdapter(tags);
    }

    class NameDescAdapter extends FlowLayout<NameDesc>.TagAdapter {
        public NameDescAdapter(NameDesc[] objects) {
            super(objects);
        }

        @Override
        protected CharSequence getItemText(NameDesc item) {
            // Only the name reaches the tag; the rest of the NameDesc is not shown.
            return item.getName();
        }
    }
}
