/*
 * Links MemberFragment's five annotated view fields to the views in its inflated layout, and
 * clears them again later. The constructor looks each one up by resource id with the expected type
 * and passes a field label to the lookup. unbind() sets them all to null and may run only once per
 * instance.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.ui.MemberCardView;

import unnamed.ViewFinder;
import unnamed.VipResources;

public class MemberFragment_ViewBinding implements Unbinder {
    private MemberFragment target;

    @UiThread
    public MemberFragment_ViewBinding(MemberFragment target, View source) {
        // The target is kept so that unbind() can clear its fields later.
        this.target = target;
        target.avatarView = ViewFinder.findRequiredViewAsType(source, VipResources.id.avatar_view, "field \'avatarView\'", ImageView.class);
        target.nickView = ViewFinder.findRequiredViewAsType(source, VipResources.id.nick_view, "field \'nickView\'", TextView.class);
        target.memberIconView = ViewFinder.findRequiredViewAsType(source, VipResources.id.member_icon_view, "field \'memberIconView\'", ImageView.class);
        target.memberCardView = ViewFinder.findRequiredViewAsType(source, VipResources.id.member_card_view, "field \'memberCardView\'", MemberCardView.class);
        target.buyView = ViewFinder.findRequiredViewAsType(source, VipResources.id.buy_view, "field \'buyView\'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MemberFragment target = this.target;
        if (target == null) {
            // A second unbind() ends up here, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
                this.target = null;
                target.avatarView = null;
                target.nickView = null;
                target.memberIconView = null;
                target.memberCardView = null;
                target.buyView = null;
        }
    }
}
