/*
 * Couples the home card header to the app bar's scroll. Whenever the AppBarLayout moves, it fades
 * the card header out as the header slides under the status bar. Past half the header height it
 * swaps the add button for the compact header; below that, it shows the add button again. Fading
 * is driven entirely by where the header sits on screen, not by scroll deltas.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.live.puzzle.R;

import unnamed.DialogUtils;

public class TrackerBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * The status bar height is read once per instance and then treated as the top edge that the
     * header scrolls under.
     */
    private final int statusBarHeight = DialogUtils.getStatusBarHeight(Utils.getApp());
    /**
     * Reused buffer for getLocationInWindow, so no array is allocated on each scroll callback.
     */
    protected int[] windowLocation = new int[2];

    public TrackerBehavior(Context tikuHomeLayout, AttributeSet attributeSet) {
        super(tikuHomeLayout, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View
            child, View dependency) {
        View titleViewInAppBar = dependency.findViewById(R.id.card_header);
        titleViewInAppBar.getLocationInWindow(windowLocation);

        // Gives how many pixels of the header's bottom edge remain below the status bar. For
        // example, with header height 200, status bar 60 and header top at window y -80, the
        // offset is 60 and the header alpha is 0.3.
        int offset = windowLocation[1] + titleViewInAppBar.getHeight() - statusBarHeight;
        float relativeOffset = offset;

        titleViewInAppBar.setAlpha(Math.min(1f, Math.max(0f, 1f * relativeOffset / titleViewInAppBar.getHeight())));
        // integer division of the header height, as the threshold
        float halfHeight = titleViewInAppBar.getHeight() / 2;
        // In that example 60 is below the half height of 100, so the buttons fade with rate 0.6. A
        // negative offset skips fading, and an offset exactly equal to the half height changes
        // nothing.
        if (relativeOffset < halfHeight && offset >= 0) {
            //收起
            fadeTitleButtons(coordinatorLayout,
                    Math.abs(relativeOffset / halfHeight));
        } else if (relativeOffset > halfHeight) {
            //不收起
            showAddButton(coordinatorLayout);
        }
        return true;
    }

    /**
     * The compact header's alpha is 1 minus the rate, so it becomes more opaque as the full header
     * scrolls away.
     */
    protected void fadeTitleButtons(CoordinatorLayout coordinatorLayout, float alphaRate) {
        coordinatorLayout.findViewById(R.id.add).setAlpha(alphaRate);
        coordinatorLayout.findViewById(R.id.add).setVisibility(View.GONE);
        coordinatorLayout.findViewById(R.id.home_header_small).setAlpha(1 - alphaRate);
        coordinatorLayout.findViewById(R.id.home_header_small).setVisibility(View.VISIBLE);
    }

    protected void showAddButton(CoordinatorLayout coordinatorLayout) {
        coordinatorLayout.findViewById(R.id.add).setAlpha(1.0f);
        coordinatorLayout.findViewById(R.id.add).setVisibility(View.VISIBLE);
        coordinatorLayout.findViewById(R.id.home_header_small).setVisibility(View.GONE);
    }
}
