/*
 * Flow layout of member tag strings, which MemberEpisodeItemView fills with an episode's valid
 * member infos. createAdapter wraps the tag array in MemberTagAdapter, which shows each tag's own
 * text unchanged.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.ui.FlowLayout;

public class MemberTagFlowLayout extends FlowLayout<String> {
    public MemberTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MemberTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberTagFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected FlowLayout<String>.TagAdapter createAdapter(String[] tags) {
        return new MemberTagAdapter(tags);
    }

    class MemberTagAdapter extends FlowLayout<String>.TagAdapter {

        public MemberTagAdapter(String[] tags) {
            super(tags);
        }

        @Override
        protected CharSequence getItemText(String tag) {
            return tag;
        }
    }
}
