/*
 * Lays out hot search words as tags in a FlowLayout of strings: the base class asks createAdapter
 * for an adapter over the word array, and that adapter shows each string unchanged as its tag
 * text.
 */
package com.vallenix.android.ke.ui.container;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.ui.FlowLayout;

public class HotSearchWordsFlowLayout extends FlowLayout<String> {

    public HotSearchWordsFlowLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public HotSearchWordsFlowLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HotSearchWordsFlowLayout(final Context context) {
        super(context);
    }

    @Override
    protected FlowLayout<String>.TagAdapter createAdapter(final String[] tips) {
        return new HotSearchWordsAdapter(tips);
    }

    class HotSearchWordsAdapter extends FlowLayout<String>.TagAdapter {
        public HotSearchWordsAdapter(String[] data) {
            super(data);
        }

        @Override
        protected CharSequence getItemText(final String item) {
            // Strings need no formatting, so the item itself is the label.
            return item;
        }
    }

}
