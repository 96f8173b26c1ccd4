/*
 * Assigns UserFansFragment's two view fields from the inflated layout and clears them on unbind.
 * The constructor must run on the UI thread with the layout already inflated. Calling unbind a
 * second time throws.
 */
package com.vallenix.android.moment.post.homepage.fans;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class UserFansFragment_ViewBinding implements Unbinder {
    private UserFansFragment target;

    @UiThread
    public UserFansFragment_ViewBinding(UserFansFragment target, View source) {
        this.target = target;

        // Both views are looked up in source by resource id and written straight into the
        // fragment's fields, so those fields must stay visible within the package.
        target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UserFansFragment target = this.target;
        // target is cleared before the fields, so a repeated unbind fails with
        // IllegalStateException instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
