/*
 * Connects PKResultActivity's view fields to the views in its layout, and disconnects them later.
 * The constructor finds each view by id under the given root, casts it to the stated type and
 * stores it in the activity's field. unbind sets the same fields back to null. The binding keeps
 * the activity until unbind runs, and unbind may run only once.
 */
package com.vallenix.android.module.pk.activity.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;
import com.vallenix.android.common.ui.magic.MagicIntView;

import unnamed.R;
import unnamed.ViewFinder;

/**
 * Binds PKResultActivity's views by their ids (each the field's name in snake case, without "View").
 */
public class PKResultActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields. unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private PKResultActivity target;

  @UiThread
  public PKResultActivity_ViewBinding(PKResultActivity target) {
    // Uses the window's decor view as root, so each id is searched in the activity's whole view
    // tree. The views must already be in that tree when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PKResultActivity_ViewBinding(PKResultActivity target, View source) {
    this.target = target;
    // Each lookup passes the quoted field name so a failed binding can be reported by field. The
    // class argument sets the type the view is cast to.
    target.scrollView = ViewFinder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.whiteBackBtn = ViewFinder.findRequiredViewAsType(source, R.id.white_back_btn, "field 'whiteBackBtn'", ImageView.class);
    target.pkInfoView = ViewFinder.findRequiredViewAsType(source, R.id.pk_info, "field 'pkInfoView'", TextView.class);
    target.pkResultView = ViewFinder.findRequiredViewAsType(source, R.id.pk_result, "field 'pkResultView'", ImageView.class);
    // The result animation is bound as an SVGAImageView from the svgaplayer library, not as a
    // plain ImageView.
    target.pkResultAnimView = ViewFinder.findRequiredViewAsType(source, R.id.pk_result_anim, "field 'pkResultAnimView'", SVGAImageView.class);
    target.myAvatarView = ViewFinder.findRequiredViewAsType(source, R.id.my_avatar, "field 'myAvatarView'", ImageView.class);
    // Both score views, this one and rivalScoreView, are bound as MagicIntView rather than
    // TextView.
    target.myScoreView = ViewFinder.findRequiredViewAsType(source, R.id.my_score, "field 'myScoreView'", MagicIntView.class);
    target.myNameView = ViewFinder.findRequiredViewAsType(source, R.id.my_name, "field 'myNameView'", TextView.class);
    target.myPKWinSignView = ViewFinder.findRequiredViewAsType(source, R.id.my_pk_win_sign, "field 'myPKWinSignView'", ImageView.class);
    target.myRightCountView = ViewFinder.findRequiredViewAsType(source, R.id.my_right_count, "field 'myRightCountView'", TextView.class);
    target.myAnswerTimeView = ViewFinder.findRequiredViewAsType(source, R.id.my_answer_time, "field 'myAnswerTimeView'", TextView.class);
    target.waitResultTipView = ViewFinder.findRequiredViewAsType(source, R.id.wait_result_tip, "field 'waitResultTipView'", TextView.class);
    target.predictWaitTimeView = ViewFinder.findRequiredViewAsType(source, R.id.predict_wait_time, "field 'predictWaitTimeView'", TextView.class);
    target.rivalAvatarView = ViewFinder.findRequiredViewAsType(source, R.id.rival_avatar, "field 'rivalAvatarView'", ImageView.class);
    target.rivalScoreView = ViewFinder.findRequiredViewAsType(source, R.id.rival_score, "field 'rivalScoreView'", MagicIntView.class);
    target.rivalNameView = ViewFinder.findRequiredViewAsType(source, R.id.rival_name, "field 'rivalNameView'", TextView.class);
    target.rivalPKWinSignView = ViewFinder.findRequiredViewAsType(source, R.id.rival_pk_win_sign, "field 'rivalPKWinSignView'", ImageView.class);
    target.rivalRightCountView = ViewFinder.findRequiredViewAsType(source, R.id.rival_right_count, "field 'rivalRightCountView'", TextView.class);
    target.rivalAnswerTimeView = ViewFinder.findRequiredViewAsType(source, R.id.rival_answer_time, "field 'rivalAnswerTimeView'", TextView.class);
    target.startPKBtn = ViewFinder.findRequiredViewAsType(source, R.id.start_pk_btn, "field 'startPKBtn'", TextView.class);
    target.shareBtn = ViewFinder.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", ImageView.class);
    target.actionBtn = ViewFinder.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", TextView.class);
    // Containers are bound as their layout types: emptyContainer as LinearLayout and solutionBar
    // as ConstraintLayout.
    target.emptyContainer = ViewFinder.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'", LinearLayout.class);
    target.solutionBar = ViewFinder.findRequiredViewAsType(source, R.id.solution_bar, "field 'solutionBar'", ConstraintLayout.class);
    target.solutionAllView = ViewFinder.findRequiredViewAsType(source, R.id.solution_all, "field 'solutionAllView'", TextView.class);
    target.solutionWrongView = ViewFinder.findRequiredViewAsType(source, R.id.solution_wrong, "field 'solutionWrongView'", TextView.class);
  }

  /**
   * A subclass that overrides unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference to a local so the field can be nulled before the activity's fields are
    // cleared.
    PKResultActivity target = this.target;
    // A second call finds target null and throws, so unbind must run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer holds the activity.
    this.target = null;

    // Clears every field the constructor set, in the same order, so the activity keeps no views
    // after unbind. Any field added above needs a matching line here.
    target.scrollView = null;
    target.whiteBackBtn = null;
    target.pkInfoView = null;
    target.pkResultView = null;
    target.pkResultAnimView = null;
    target.myAvatarView = null;
    target.myScoreView = null;
    target.myNameView = null;
    target.myPKWinSignView = null;
    target.myRightCountView = null;
    target.myAnswerTimeView = null;
    target.waitResultTipView = null;
    target.predictWaitTimeView = null;
    target.rivalAvatarView = null;
    target.rivalScoreView = null;
    target.rivalNameView = null;
    target.rivalPKWinSignView = null;
    target.rivalRightCountView = null;
    target.rivalAnswerTimeView = null;
    target.startPKBtn = null;
    target.shareBtn = null;
    target.actionBtn = null;
    target.emptyContainer = null;
    target.solutionBar = null;
    target.solutionAllView = null;
    target.solutionWrongView = null;
  }
}
