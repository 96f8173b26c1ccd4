/*
 * Connects each view field of a TeacherIntroductionView to its child view by resource id and type,
 * and nulls those fields on unbind. A binding can be cleared only once; a second unbind throws.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class TeacherIntroductionView_ViewBinding implements Unbinder {
  private TeacherIntroductionView target;

  @UiThread
  public TeacherIntroductionView_ViewBinding(TeacherIntroductionView target, View source) {
    this.target = target;

    // Uses the same teacher ids as the TeacherItemView binding, so both layouts must define views
    // with these ids and types.
    target.nameView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_name, "field 'nameView'", TextView.class);
    target.briefIntroView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_brief, "field 'briefIntroView'", TextView.class);
    target.detailIntroView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_desc, "field 'detailIntroView'", TextView.class);
    target.scoreBar = ViewFinder.findView(source, AppResources4.IdRes2.teacher_score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreTextView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_score, "field 'scoreTextView'", TextView.class);
    target.avatarView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_avatar, "field 'avatarView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherIntroductionView target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the six fields set in the constructor; a new bound field needs a line in both
    // places.
    target.nameView = null;
    target.briefIntroView = null;
    target.detailIntroView = null;
    target.scoreBar = null;
    target.scoreTextView = null;
    target.avatarView = null;
  }
}
