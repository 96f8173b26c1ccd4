/*
 * Fills ForwardViewHolder's text view, image list and removed-post view from the item view by
 * resource id, and nulls them again on unbind. Each binding can be unbound only once.
 */
package com.vallenix.android.moment.forward;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ForwardViewHolder_ViewBinding implements Unbinder {
  private ForwardViewHolder target;

  @UiThread
  public ForwardViewHolder_ViewBinding(ForwardViewHolder target, View source) {
    this.target = target;

    // The text view and image list are looked up with their classes to match their typed fields.
    // removedPost is a plain View and needs no class.
    target.content = ViewFinder.find(source, AppResources2.IdRes2.forward_content, "field 'content'", TextView.class);
    target.recyclerView = ViewFinder.find(source, AppResources2.IdRes2.forward_images, "field 'recyclerView'", RecyclerView.class);
    target.removedPost = ViewFinder.find(source, AppResources2.IdRes2.forward_original_removed, "field 'removedPost'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardViewHolder target = this.target;
    // After the first unbind, target is null, so a repeated call throws here instead of clearing
    // the holder's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.recyclerView = null;
    target.removedPost = null;
  }
}
