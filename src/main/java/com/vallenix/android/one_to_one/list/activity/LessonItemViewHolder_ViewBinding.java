/*
 * Implements the ButterKnife Unbinder for LessonItemViewHolder. On the UI thread, the constructor
 * looks up each of the eleven bound views in source by id and casts it to its field's type; unbind
 * clears all eleven and drops the target.
 */
package com.vallenix.android.one_to_one.list.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.joooonho.SelectableRoundedImageView;

import unnamed.R;
import unnamed.ViewFinder;

public class LessonItemViewHolder_ViewBinding implements Unbinder {
  private LessonItemViewHolder target;

  @UiThread
  public LessonItemViewHolder_ViewBinding(LessonItemViewHolder target, View source) {
    this.target = target;

    // In each lookup, the quoted string names the field being filled and the class argument sets
    // the type the found view is cast to, such as ViewGroup here or Group for the question group.
    target.teacherInfoContainer = ViewFinder.findRequiredViewAsType(source, R.id.teacher_info_container, "field 'teacherInfoContainer'", ViewGroup.class);
    target.avatarView = ViewFinder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", SelectableRoundedImageView.class);
    target.nameView = ViewFinder.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.briefView = ViewFinder.findRequiredViewAsType(source, R.id.brief, "field 'briefView'", TextView.class);
    target.teacherNoneView = ViewFinder.findRequiredViewAsType(source, R.id.teacher_none, "field 'teacherNoneView'", ViewGroup.class);
    target.statusView = ViewFinder.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    target.titleLabelView = ViewFinder.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabelView'", TextView.class);
    target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.timeLabelView = ViewFinder.findRequiredViewAsType(source, R.id.time_label, "field 'timeLabelView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.questionGroup = ViewFinder.findRequiredViewAsType(source, R.id.question_group, "field 'questionGroup'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonItemViewHolder target = this.target;
    // target is nulled on the first call, so unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the holder's view fields are null, so calling bind or a status setter on it
    // afterwards would throw NullPointerException.
    target.teacherInfoContainer = null;
    target.avatarView = null;
    target.nameView = null;
    target.briefView = null;
    target.teacherNoneView = null;
    target.statusView = null;
    target.titleLabelView = null;
    target.titleView = null;
    target.timeLabelView = null;
    target.timeView = null;
    target.questionGroup = null;
  }
}
