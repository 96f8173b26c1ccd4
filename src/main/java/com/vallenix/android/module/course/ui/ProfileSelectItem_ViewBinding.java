/*
 * Links the profileItemView field of ProfileSelectItem to the TextView with id profile_item in the
 * source view, and nulls that field on unbind.
 */
package com.vallenix.android.module.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.ResourceIds;
import unnamed.ViewFinder;

public class ProfileSelectItem_ViewBinding implements Unbinder {
    private ProfileSelectItem target;

    @UiThread
    public ProfileSelectItem_ViewBinding(ProfileSelectItem target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a TextView.
        target.profileItemView = ViewFinder.findRequiredViewAsType(source, ResourceIds.IdIds.profile_item, "field 'profileItemView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileSelectItem target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileItemView = null;

    }
}
