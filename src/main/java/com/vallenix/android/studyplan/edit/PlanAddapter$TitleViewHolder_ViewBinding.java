/*
 * Looks up the title row's text field, edit icon and confirm label under the source view and
 * assigns them to a PlanAddapter.TitleViewHolder; unbind later nulls those three fields. Bindings
 * can be cleared only once: the stored target is nulled on the first unbind, and a second call
 * throws IllegalStateException.
 */
package com.vallenix.android.studyplan.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PlanAddapter$TitleViewHolder_ViewBinding implements Unbinder {
  private PlanAddapter.TitleViewHolder target;

  @UiThread
  public PlanAddapter$TitleViewHolder_ViewBinding(PlanAddapter.TitleViewHolder target, View source) {
    this.target = target;

    target.planTitle = ViewFinder.findRequiredViewAsType(source, R.id.plan_title, "field 'planTitle'", EditText.class);
    target.planTitleEdit = ViewFinder.findRequiredViewAsType(source, R.id.plan_title_edit, "field 'planTitleEdit'", ImageView.class);
    target.planTitleConfirm = ViewFinder.findRequiredViewAsType(source, R.id.plan_title_confirm, "field 'planTitleConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanAddapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields removes the holder's references to the row's views.
    target.planTitle = null;
    target.planTitleEdit = null;
    target.planTitleConfirm = null;
  }
}
