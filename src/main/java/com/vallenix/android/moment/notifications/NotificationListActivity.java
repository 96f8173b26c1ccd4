/*
 * Hosts a NotificationsFragment set to show unread notifications, added to the layout's container
 * view with the fragment's class name as tag.
 */
package com.vallenix.android.moment.notifications;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppResources2;

@Route("/moment/notification/list")
public class NotificationListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding here too would stack a second copy.
        if (savedInstanceState == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            Bundle args = new Bundle();
            args.putBoolean("unread", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources2.IdRes2.container, fragment, NotificationsFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_notifications_activity;
    }
}
