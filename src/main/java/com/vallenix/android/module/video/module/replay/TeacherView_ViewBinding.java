/*
 * Assigns the teacher view's six child fields by looking each one up in the source view by
 * resource id, and nulls them on unbind. The constructor binds, and unbind may be called only once
 * after it.
 */
package com.vallenix.android.module.video.module.replay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.R;
import unnamed.ViewFinder;

public class TeacherView_ViewBinding implements Unbinder {
  private TeacherView target;

  @UiThread
  public TeacherView_ViewBinding(TeacherView target, View source) {
    this.target = target;

    target.avatarView = ViewFinder.find(source, R.id.replays_teacher_avatar, "field 'avatarView'", ImageView.class);
    target.nameView = ViewFinder.find(source, R.id.replays_teacher_name, "field 'nameView'", TextView.class);
    target.briefView = ViewFinder.find(source, R.id.replays_teacher_brief, "field 'briefView'", TextView.class);
    target.scoreBar = ViewFinder.find(source, R.id.replays_teacher_score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreTextView = ViewFinder.find(source, R.id.replays_teacher_score_text, "field 'scoreTextView'", TextView.class);
    target.descTextView = ViewFinder.find(source, R.id.replays_teacher_desc, "field 'descTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherView target = this.target;
    // Repeating unbind throws, because the target was cleared by the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target before nulling the fields is what makes a later unbind hit the check
    // above.
    this.target = null;

    target.avatarView = null;
    target.nameView = null;
    target.briefView = null;
    target.scoreBar = null;
    target.scoreTextView = null;
    target.descTextView = null;
  }
}
