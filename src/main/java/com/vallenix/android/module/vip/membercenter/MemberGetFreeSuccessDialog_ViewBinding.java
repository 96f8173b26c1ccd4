/*
 * Sets MemberGetFreeSuccessDialog's container, message and positive-button fields from the
 * dialog's view, each by resource id and expected type, and releases them in unbind(). A binding
 * instance can be unbound only once.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;

import unnamed.ViewFinder;
import unnamed.VipResources;

public class MemberGetFreeSuccessDialog_ViewBinding implements Unbinder {
    private MemberGetFreeSuccessDialog target;

    @UiThread
    public MemberGetFreeSuccessDialog_ViewBinding(MemberGetFreeSuccessDialog target, View source) {
        // Kept so that unbind() can find the dialog whose fields it must clear.
        this.target = target;
        target.mainContainer = ViewFinder.findRequiredViewAsType(source, VipResources.id.main_container, "field \'mainContainer\'", ViewGroup.class);
        target.messageView = ViewFinder.findRequiredViewAsType(source, VipResources.id.message_view, "field \'messageView\'", TextView.class);
        // The positive button is found under the id dialog_positive_btn, which differs from its
        // field name.
        target.positiveBtn = ViewFinder.findRequiredViewAsType(source, VipResources.id.dialog_positive_btn, "field \'positiveBtn\'", RoundCornerButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MemberGetFreeSuccessDialog target = this.target;
        if (target == null) {
            // Thrown when unbind() is called again after the fields were already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
                this.target = null;
                target.mainContainer = null;
                target.messageView = null;
                target.positiveBtn = null;
        }
    }
}
