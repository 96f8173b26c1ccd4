/*
 * Connects NotificationViewHolder's nine view fields to its item layout: the constructor looks
 * each id up in the source view, checked against the field's class, and assigns it to the holder,
 * and unbind nulls every field again. A binding can be released only once, because the target
 * reference is cleared first and a second unbind throws IllegalStateException.
 */
package com.vallenix.android.moment.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class NotificationViewHolder_ViewBinding implements Unbinder {
    private NotificationViewHolder target;

    @UiThread
    public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
        this.target = target;

        // Each lookup passes the quoted field name along with the expected class, so every id
        // listed here has to name a view of that class in the item layout.
        target.avatar = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.avatar, "field 'avatar'", ImageView.class);
        target.vipIcon = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.vip_icon, "field 'vipIcon'", ImageView.class);
        target.name = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.name, "field 'name'", TextView.class);
        target.time = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.time, "field 'time'", TextView.class);
        target.commentSummary = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.comment_summary, "field 'commentSummary'", TextView.class);
        target.opSummary = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.op_summary, "field 'opSummary'", TextView.class);
        target.textContent = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.text_content, "field 'textContent'", TextView.class);
        target.imageContent = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.image_content, "field 'imageContent'", ImageView.class);
        target.authListView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.auth_list_view, "field 'authListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the holder's references to its views, so after unbinding the
        // holder can no longer reach them.
        target.avatar = null;
        target.vipIcon = null;
        target.name = null;
        target.time = null;
        target.commentSummary = null;
        target.opSummary = null;
        target.textContent = null;
        target.imageContent = null;
        target.authListView = null;
    }
}
