/*
 * Coordinator behavior for the discover screen that turns off the inherited open-course handling.
 * As tabs blend on scroll, it fades out the daily-recommend tab, the similar and follow course
 * entries and the update-notify view together, and showTabDivider hides all of them. The notify
 * view is looked up once and cached, and it shows only when the latest NotificationCount has a
 * follow count above zero.
 */
package com.vallenix.android.module.home.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.vallenix.android.ke.ui.LectureAllTrackerBehavior;
import com.vallenix.android.moment.notifications.data.NotificationCount;

public class DiscoverTrackerBehavior extends LectureAllTrackerBehavior {

    public DiscoverTrackerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private NotificationCount notificationCount;
    /**
     * Cached on the first blendTabs or showTabDivider call; null until then.
     */
    private View followView;

    @Override
    public void enableOpenCourse(CoordinatorLayout parent) {
        // No-op.
    }

    @Override
    public void updateOpenCourseClickable(CoordinatorLayout parent, int totalScroll, int maxScroll) {
        // No-op.
    }

    @Override
    public void blendTabs(CoordinatorLayout parent, float percentage) {
        super.blendTabs(parent, percentage);

        View dailyTab = parent.findViewById(R.id.discover_tab_daily_recommend);
        // Alpha falls as percentage rises: at 0.25 the tab is 0.75 opaque, at 1 fully transparent,
        // yet it is still set VISIBLE here.
        dailyTab.setAlpha(1f - percentage);
        dailyTab.setVisibility(View.VISIBLE);

        parent.findViewById(R.id.home_similar_course).setAlpha(1f - percentage);
        parent.findViewById(R.id.home_follow_course).setAlpha(1f - percentage);
        parent.findViewById(R.id.home_similar_course).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.home_follow_course).setVisibility(View.VISIBLE);
        if (followView == null) {
            followView = parent.findViewById(R.id.home_update_notify);
        }
        followView.setAlpha(1f - percentage);
        // A null count hides the view, so it stays hidden until a count is set.
        followView.setVisibility(notificationCount != null
                && notificationCount.getFollowCount() > 0? View.VISIBLE
                :View.GONE);
    }

    @Override
    public void showTabDivider(CoordinatorLayout parent) {
        super.showTabDivider(parent);
        parent.findViewById(R.id.discover_tab_daily_recommend).setVisibility(View.GONE);
        parent.findViewById(R.id.home_similar_course).setVisibility(View.GONE);
        parent.findViewById(R.id.home_follow_course).setVisibility(View.GONE);

        if (followView == null) {
            followView = parent.findViewById(R.id.home_update_notify);
        }
        followView.setAlpha(0f);
        followView.setVisibility(View.GONE);
    }

    public void setNotificationCount(NotificationCount notificationCount) {
        this.notificationCount = notificationCount;
        // Before the view is cached the count is only stored, and the next blendTabs applies it. A
        // null count leaves the current visibility untouched.
        if (followView != null && this.notificationCount != null) {
            followView.setVisibility(notificationCount.getFollowCount() > 0? View.VISIBLE
                    :View.GONE);
        }
    }
}
