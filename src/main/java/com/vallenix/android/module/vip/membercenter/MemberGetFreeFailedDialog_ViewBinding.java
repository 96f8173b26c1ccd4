/*
 * Sets MemberGetFreeFailedDialog's container, cancel and retry fields from the dialog's view, each
 * looked up by resource id with its expected type. unbind() sets them back to null and works only
 * once per binding instance.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.VipResources;

public class MemberGetFreeFailedDialog_ViewBinding implements Unbinder {
    private MemberGetFreeFailedDialog target;

    @UiThread
    public MemberGetFreeFailedDialog_ViewBinding(MemberGetFreeFailedDialog target, View source) {
        // Kept so that unbind() knows which dialog's fields to clear.
        this.target = target;
        target.mainContainer = ViewFinder.findRequiredViewAsType(source, VipResources.id.main_container, "field \'mainContainer\'", ViewGroup.class);
        target.cancelView = ViewFinder.findRequiredViewAsType(source, VipResources.id.cancel_view, "field \'cancelView\'", TextView.class);
        target.retryView = ViewFinder.findRequiredViewAsType(source, VipResources.id.retry_view, "field \'retryView\'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MemberGetFreeFailedDialog target = this.target;
        if (target == null) {
            // Thrown on a repeated unbind(), since the first call already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
                this.target = null;
                target.mainContainer = null;
                target.cancelView = null;
                target.retryView = null;
        }
    }
}
