/*
 * Binds DownloadListActivity's three entry views to its onClick through debouncing listeners and
 * keeps each view so unbind can detach its listener and drop the reference.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class DownloadListActivity_ViewBinding implements Unbinder {
    private DownloadListActivity target;

    private View lectureEntryView;
    private View materialEntryView;
    private View groupEntryView;

    @UiThread
    public DownloadListActivity_ViewBinding(final DownloadListActivity target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, 2131297035, "method 'onClick'");
        lectureEntryView = view;
        // The listener forwards the clicked view itself, so the activity's onClick can switch on
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131297036, "method 'onClick'");
        materialEntryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131297034, "method 'onClick'");
        groupEntryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadListActivity target = this.target;
        // target is cleared first, so a second unbind throws; removing the listeners stops the
        // views from holding references to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        lectureEntryView.setOnClickListener(null);
        lectureEntryView = null;
        materialEntryView.setOnClickListener(null);
        materialEntryView = null;
        groupEntryView.setOnClickListener(null);
        groupEntryView = null;
    }
}
