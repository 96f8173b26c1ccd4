/*
 * Fills the five view fields of a ProgressViewHolder from its inflated layout by resource id, and
 * nulls them all in unbind. Four lookups request a concrete widget type. The VIP view is fetched
 * untyped because its field is a plain View. A holder can be unbound only once: the nulled target
 * makes a repeat call throw.
 */
package com.vallenix.android.studyplan.plandetail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import unnamed.ViewFinder;
import unnamed.R;

public class ProgressViewHolder_ViewBinding implements Unbinder {
  private ProgressViewHolder target;

  @UiThread
  public ProgressViewHolder_ViewBinding(ProgressViewHolder target, View source) {
    this.target = target;

    target.planProgressTitle = ViewFinder.findRequiredViewAsType(source, R.id.plan_progress_title, "field 'planProgressTitle'", TextView.class);
    target.planProgressText = ViewFinder.findRequiredViewAsType(source, R.id.plan_progress_text, "field 'planProgressText'", TextView.class);
    target.planProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.plan_progress_bar, "field 'planProgressBar'", RoundCornerProgressBar.class);
    target.planProgressShare = ViewFinder.findRequiredViewAsType(source, R.id.plan_progress_share, "field 'planProgressShare'", Button.class);
    // No class argument here since vipView is declared as View, so no narrower type is requested.
    target.vipView = ViewFinder.findRequiredView(source, R.id.plan_progress_title_vip, "field 'vipView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, which is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.planProgressTitle = null;
    target.planProgressText = null;
    target.planProgressBar = null;
    target.planProgressShare = null;
    target.vipView = null;
  }
}
