/*
 * Binds LightViewHolder's animated icon and its container from the item view. The icon is looked
 * up and cast to SVGAImageView, while the container only has to exist as a plain View. unbind
 * nulls both fields and the target, so a second call throws IllegalStateException.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;

import unnamed.R;
import unnamed.ViewFinder;

public class LightViewHolder_ViewBinding implements Unbinder {
  private LightViewHolder target;

  @UiThread
  public LightViewHolder_ViewBinding(LightViewHolder target, View source) {
    this.target = target;

    target.icon = ViewFinder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SVGAImageView.class);
    target.iconContainer = ViewFinder.findRequiredView(source, R.id.icon_container, "field 'iconContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LightViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.iconContainer = null;
  }
}
