/*
 * Binds the content container of LikeForwardDetailActivity: the constructor finds the content id
 * in the source view as a ViewGroup and stores it on the activity, and unbind clears it.
 */
package com.vallenix.android.moment.notifications;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class LikeForwardDetailActivity_ViewBinding implements Unbinder {
    private LikeForwardDetailActivity target;

    @UiThread
    public LikeForwardDetailActivity_ViewBinding(LikeForwardDetailActivity target, View source) {
        this.target = target;

        target.content = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.content, "field 'content'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LikeForwardDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding drops its target first, so a second unbind fails the null check and throws
        // IllegalStateException.
        this.target = null;

        target.content = null;
    }
}
