package com.vallenix.android.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups open and close with their children fading in or out. Its
 * adapter supplies children through getRealChildrenCount and getRealChildView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 200;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        } else {
            this.adapter = null;
        }
    }

    /** Expands the group; its children fade in as they are laid out. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            adapter.animatingGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    /** Fades out the group's visible children, then collapses it. */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        if (adapter == null || !isGroupExpanded(groupPosition)) {
            return collapseGroup(groupPosition);
        }
        boolean animating = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(ANIMATION_DURATION);
                child.startAnimation(fadeOut);
                animating = true;
            }
        }
        if (!animating) {
            return collapseGroup(groupPosition);
        }
        postDelayed(() -> collapseGroup(groupPosition), ANIMATION_DURATION);
        return true;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private int animatingGroup = -1;

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatingGroup && view != null) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(fadeIn);
                if (isLastChild) {
                    animatingGroup = -1;
                }
            }
            return view;
        }
    }
}
