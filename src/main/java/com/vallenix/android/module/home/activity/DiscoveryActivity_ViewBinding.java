/*
 * Binds DiscoveryActivity's view fields by id from a root view and routes clicks on six views to
 * the activity's onClick. Each required lookup fails if its view is missing or of the wrong type,
 * so the layout must contain every listed id. The clickable views are also kept here so that
 * unbind can detach their listeners after clearing the activity's fields; a second unbind throws.
 */
package com.vallenix.android.module.home.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.gms.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding happens entirely in the constructor; unbind reverses it once.
 */
public class DiscoveryActivity_ViewBinding implements Unbinder {
    private DiscoveryActivity target;
    /**
     * These six fields exist only so that unbind can remove the click listeners it set.
     */
    private View notificationEntryClickView;
    private View interestEntryClickView;
    private View avatarClickView;
    private View tabAvatarClickView;
    private View searchClickView;
    private View searchTabClickView;

    @UiThread
    public DiscoveryActivity_ViewBinding(DiscoveryActivity target, View source) {
        this.target = target;

        // Required lookups throw if the id is absent or the view has the wrong type, naming the
        // field from the description string in the message.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", RelativeLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.stickyHeader = Utils.findRequiredViewAsType(source, R.id.sticky_header, "field 'stickyHeader'", ConstraintLayout.class);
        View view;
        // Looked up once and then cast, because this view is both a field and a click source.
        view = Utils.findRequiredView(source, R.id.notification_entry, "field 'notificationEntryView' and method 'onClick'");
        target.notificationEntryView = Utils.castView(view, R.id.notification_entry, "field 'notificationEntryView'", ImageView.class);
        notificationEntryClickView = view;
        // The debouncing listener drops a second click that follows too quickly, so a double tap
        // fires onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.interest_entry, "field 'interestEntryView' and method 'onClick'");
        target.interestEntryView = Utils.castView(view, R.id.interest_entry, "field 'interestEntryView'", ImageView.class);
        interestEntryClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.notificationFanView = Utils.findRequiredViewAsType(source, R.id.fan_notification_entry, "field 'notificationFanView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClick'");
        target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", ImageView.class);
        avatarClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_avatar, "field 'tabAvatarView' and method 'onClick'");
        target.tabAvatarView = Utils.castView(view, R.id.tab_avatar, "field 'tabAvatarView'", ImageView.class);
        tabAvatarClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        // Unlike the other ids, this one is taken from a different R class.
        target.contentContainer = Utils.findRequiredViewAsType(source,
                com.live.puzzle.R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
        // Kept as a plain View; its click listener is set in the activity's
        // setupCreatePostAndPage, not here.
        target.createPostView = Utils.findRequiredView(source, R.id.create_post, "field 'createPostView'");
        // Both search views are bound only for clicks and get no field on the activity.
        view = Utils.findRequiredView(source, R.id.search_entry, "method 'onClick'");
        searchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_tab_entry, "method 'onClick'");
        searchTabClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscoveryActivity target = this.target;
        // target is cleared on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so the binding no longer holds the activity.
        this.target = null;

        target.mainContainer = null;
        target.appBarLayout = null;
        target.stickyHeader = null;
        target.notificationEntryView = null;
        target.interestEntryView = null;
        target.notificationFanView = null;
        target.avatarView = null;
        target.tabAvatarView = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.contentContainer = null;
        target.emptyView = null;
        target.createPostView = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous listeners that capture target.
        notificationEntryClickView.setOnClickListener(null);
        notificationEntryClickView = null;
        interestEntryClickView.setOnClickListener(null);
        interestEntryClickView = null;
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        tabAvatarClickView.setOnClickListener(null);
        tabAvatarClickView = null;
        searchClickView.setOnClickListener(null);
        searchClickView = null;
        searchTabClickView.setOnClickListener(null);
        searchTabClickView = null;
    }
}
