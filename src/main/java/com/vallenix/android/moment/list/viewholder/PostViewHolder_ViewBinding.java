/*
 * Binds and releases the divider view of a PostViewHolder: the constructor looks up the divider id
 * in the source view and stores it on the holder, and unbind clears it again.
 */
package com.vallenix.android.moment.list.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class PostViewHolder_ViewBinding implements Unbinder {
    private PostViewHolder target;

    @UiThread
    public PostViewHolder_ViewBinding(PostViewHolder target, View source) {
        this.target = target;

        target.divider = ViewFinder.findRequiredView(source, AppResources2.IdRes2.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PostViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the field is cleared, so a second unbind call fails the
        // null check and throws.
        this.target = null;

        target.divider = null;
    }
}
