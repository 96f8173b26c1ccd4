/*
 * Drives a sticky header's look and whether an open-course area takes clicks, following the scroll
 * of an AppBarLayout in a CoordinatorLayout. Each dependency change reads the header's window
 * position and compares it with the lowest position seen so far, kept in stickyTop. It then fades
 * the header and cross-fades a tab divider against a tab shade.
 */
package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AppResources4;
import unnamed.DialogUtils;

public class LectureAllTrackerBehavior extends CoordinatorLayout.Behavior<View> {
    private final int statusBarHeight = DialogUtils.getStatusBarHeight(Utils.getApp());

    protected int[] location= new int[2];
    /**
     * Largest header y seen so far. It starts at 0 and only grows.
     */
    protected int stickyTop = 0;


    public LectureAllTrackerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        View stickyHeader = parent.findViewById(AppResources4.id.sticky_header);
        stickyHeader.getLocationInWindow(location);
        // Example: with stickyTop 600 and a 100 px header, a top of 500 or less makes the
        // container clickable, while a top of 550 does not.
        if (location[1] >= stickyTop) {
            stickyTop = location[1];
            enableOpenCourse(parent);
        } else {
            updateOpenCourseClickable(parent, location[1], stickyHeader.getHeight());
        }

        stickyHeader.getLocationInWindow(location);
        // This is the part of the header below the status bar. With a 100 px header, a 60 px
        // status bar and a header top of 10, height is 50 and the alpha is 0.5, clamped to 0..1.
        int height = location[1] + stickyHeader.getHeight() - statusBarHeight;
        stickyHeader.setAlpha(Math.min(1f, Math.max(0f, height * 1f / stickyHeader.getHeight())));

        // Integer division happens before the float, so a 101 px header gives 50. Heights from 0
        // up to that half blend the tabs with alpha height/ratio, and larger heights show the
        // divider. Exactly half, or a negative height, changes neither.
        float ratio = stickyHeader.getHeight() / 2;
        if (height < ratio && height >= 0) {
            float alpha = Math.abs((height) / ratio);
            blendTabs(parent, alpha);
        } else if (height > ratio) {
            showTabDivider(parent);
        }
        return true;
    }

    // While the sticky header is at its lowest position, the whole container responds to clicks
    protected void enableOpenCourse(CoordinatorLayout parent) {
        View openCourseView = parent.findViewById(AppResources4.id.open_course_container);
        openCourseView.setClickable(true);
    }

    protected void updateOpenCourseClickable(CoordinatorLayout parent, int top, int stickyHeaderHeight) {
        View openCourseView = parent.findViewById(AppResources4.id.open_course_container);
        openCourseView.setClickable(top <= stickyTop - stickyHeaderHeight);
    }

    protected void blendTabs(CoordinatorLayout parent, float alpha) {
        parent.findViewById(AppResources4.id.tab_divider).setAlpha(alpha);
        parent.findViewById(AppResources4.id.tab_divider).setVisibility(View.GONE);
        // The shade takes the opposite alpha, so a blend of 0.3 gives a 0.7 shade.
        parent.findViewById(AppResources4.id.tab_shade).setAlpha(1 - alpha);
        parent.findViewById(AppResources4.id.tab_shade).setVisibility(View.VISIBLE);

    }

    protected void showTabDivider(CoordinatorLayout parent) {
        parent.findViewById(AppResources4.id.tab_divider).setAlpha(1f);
        parent.findViewById(AppResources4.id.tab_divider).setVisibility(View.VISIBLE);
        parent.findViewById(AppResources4.id.tab_shade).setVisibility(View.GONE);
    }
}
