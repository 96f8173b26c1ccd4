/*
 * Binds ScratchFragment's six annotated view fields by resource id in the constructor and clears
 * them in unbind. findRequiredView and findRequiredViewAsType receive the field name, used when a
 * view is missing or has the wrong type. unbind can be called only once, because it nulls target
 * first and a second call throws IllegalStateException.
 */
package com.vallenix.android.business.question.scratch;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.ActionBar;

import unnamed.R;
import unnamed.ViewFinder;

public class ScratchFragment_ViewBinding implements Unbinder {
  private ScratchFragment target;

  @UiThread
  public ScratchFragment_ViewBinding(ScratchFragment target, View source) {
    this.target = target;

    target.fakeBar = ViewFinder.findRequiredView(source, R.id.scratch_fake_bar, "field 'fakeBar'");
    target.scratchActionBar = ViewFinder.findRequiredViewAsType(source, R.id.scratch_action_bar, "field 'scratchActionBar'", ActionBar.class);
    target.barUndoView = ViewFinder.findRequiredViewAsType(source, R.id.scratch_bar_undo, "field 'barUndoView'", ImageView.class);
    target.barDeleteView = ViewFinder.findRequiredViewAsType(source, R.id.scratch_bar_delete, "field 'barDeleteView'", ImageView.class);
    target.barRedoView = ViewFinder.findRequiredViewAsType(source, R.id.scratch_bar_redo, "field 'barRedoView'", ImageView.class);
    target.scratchScroll = ViewFinder.findRequiredViewAsType(source, R.id.scroll_scratch, "field 'scratchScroll'", BothwayScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScratchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fakeBar = null;
    target.scratchActionBar = null;
    target.barUndoView = null;
    target.barDeleteView = null;
    target.barRedoView = null;
    target.scratchScroll = null;
  }
}
