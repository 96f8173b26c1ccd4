/*
 * Connects NotificationsFragment's pull-to-refresh container and list to the
 * pull_refresh_container and list_view ids, checked against PtrFrameLayout and RecyclerView.
 * unbind clears both fields and throws IllegalStateException if the binding was already released.
 */
package com.vallenix.android.moment.notifications;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class NotificationsFragment_ViewBinding implements Unbinder {
    private NotificationsFragment target;

    @UiThread
    public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the fields are cleared, which makes any later unbind fail
        // the null check.
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
