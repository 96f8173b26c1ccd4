/*
 * Extends the base holder's binding. The super constructor binds the inherited fields, then the
 * two detail-only views are bound. unbind clears those two and then lets the base class clear its
 * own.
 */
package com.vallenix.android.one_to_one.detail.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.vallenix.android.one_to_one.list.activity.LessonItemViewHolder_ViewBinding;

import unnamed.R;
import unnamed.ViewFinder;

public class LessonDetailViewHolder_ViewBinding extends LessonItemViewHolder_ViewBinding {
  private LessonDetailViewHolder target;

  @UiThread
  public LessonDetailViewHolder_ViewBinding(LessonDetailViewHolder target, View source) {
    // Base fields are bound first by the super constructor, before this class's own lookups.
    super(target, source);

    this.target = target;

    target.videoContainer = ViewFinder.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", ViewGroup.class);
    target.missTipView = ViewFinder.findRequiredViewAsType(source, R.id.miss_tip, "field 'missTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    LessonDetailViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a second unbind throws here before reaching the base class.
    this.target = null;

    target.videoContainer = null;
    target.missTipView = null;

    // Runs after this class's fields are cleared, so both levels end up unbound.
    super.unbind();
  }
}
