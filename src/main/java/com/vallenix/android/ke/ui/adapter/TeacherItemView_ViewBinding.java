/*
 * Connects each view field of a TeacherItemView to its child view by resource id and type, and
 * nulls those fields on unbind. It looks up the same ids as the introduction binding; a binding
 * can be cleared only once.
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

public class TeacherItemView_ViewBinding implements Unbinder {
  private TeacherItemView target;

  @UiThread
  public TeacherItemView_ViewBinding(TeacherItemView target, View source) {
    this.target = target;

    target.nameView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_name, "field 'nameView'", TextView.class);
    // brifIntroView is filled from the teacher_brief id; the field name must match the one
    // declared in TeacherItemView.
    target.brifIntroView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_brief, "field 'brifIntroView'", TextView.class);
    target.detailIntroView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_desc, "field 'detailIntroView'", TextView.class);
    target.scoreBar = ViewFinder.findView(source, AppResources4.IdRes2.teacher_score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreTextView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_score, "field 'scoreTextView'", TextView.class);
    target.avatarView = ViewFinder.findView(source, AppResources4.IdRes2.teacher_avatar, "field 'avatarView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherItemView target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so none keeps a view after unbind.
    target.nameView = null;
    target.brifIntroView = null;
    target.detailIntroView = null;
    target.scoreBar = null;
    target.scoreTextView = null;
    target.avatarView = null;
  }
}
