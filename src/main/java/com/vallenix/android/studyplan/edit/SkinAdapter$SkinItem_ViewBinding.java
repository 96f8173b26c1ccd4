/*
 * Attaches a SkinAdapter.SkinItem to the member badge, thumbnail, default tip and selection marker
 * under its row view, and nulls them on unbind. The last two are bound as plain View with no type
 * check. The stored target is cleared first, so a repeated unbind throws.
 */
package com.vallenix.android.studyplan.edit;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class SkinAdapter$SkinItem_ViewBinding implements Unbinder {
  private SkinAdapter.SkinItem target;

  @UiThread
  public SkinAdapter$SkinItem_ViewBinding(SkinAdapter.SkinItem target, View source) {
    this.target = target;

    target.skinItemMember = ViewFinder.findRequiredViewAsType(source, R.id.skin_item_member, "field 'skinItemMember'", ImageView.class);
    target.skinItemThumbnail = ViewFinder.findRequiredViewAsType(source, R.id.skin_item_thumbnail, "field 'skinItemThumbnail'", ImageView.class);
    // The skinItemDefault field is bound to the view with id skin_item_tip; the field name and id
    // name differ.
    target.skinItemDefault = ViewFinder.findRequiredView(source, R.id.skin_item_tip, "field 'skinItemDefault'");
    target.skinItemSelected = ViewFinder.findRequiredView(source, R.id.skin_item_selected, "field 'skinItemSelected'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SkinAdapter.SkinItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skinItemMember = null;
    target.skinItemThumbnail = null;
    target.skinItemDefault = null;
    target.skinItemSelected = null;
  }
}
