/*
 * Assigns PostContentViewHolder's seven view fields from a source view and clears them on unbind.
 * Each view is found by resource id and expected type, and forwardPostContent must be a ViewStub,
 * which the holder later inflates. unbind can succeed only once: it releases the holder reference
 * and nulls every field, so the holder must not be bound again afterwards.
 */
package com.vallenix.android.moment.list.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.ui.PostExpandableTextView;
import com.vallenix.android.ui.FbFlowLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class PostContentViewHolder_ViewBinding implements Unbinder {

  private PostContentViewHolder target;

  @UiThread
  public PostContentViewHolder_ViewBinding(PostContentViewHolder target, View source) {
    this.target = target;
    target.content = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.content, "field 'content'", PostExpandableTextView.class);
    target.tags = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.tags, "field 'tags'", FbFlowLayout.class);
    // The field name and the id differ here: the grid field is bound to the layout's images view.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.images, "field 'recyclerView'", RecyclerView.class);
    // videoGroup is a plain View, since the holder only toggles its visibility.
    target.videoGroup = ViewFinder.findRequiredView(source, AppResources2.IdRes2.video_group, "field 'videoGroup'");
    target.videoCover = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.video_cover, "field 'videoCover'", ImageView.class);
    target.forwardPost = ViewFinder.findRequiredView(source, AppResources2.IdRes2.forward_post, "field 'forwardPost'");
    // Kept as the stub itself; PostContentViewHolder checks its parent so that it inflates the
    // stub only once.
    target.forwardPostContent = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.forward_post_content, "field 'forwardPostContent'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostContentViewHolder target = this.target;
    // A second unbind finds the reference already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so any later unbind call fails.
    this.target = null;

    target.content = null;
    target.tags = null;
    target.recyclerView = null;
    target.videoGroup = null;
    target.videoCover = null;
    target.forwardPost = null;
    target.forwardPostContent = null;
  }
}
