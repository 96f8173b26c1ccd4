package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

/**
 * Finds rootView and contentView in the blank-filling layout. Both are required, so a missing view
 * fails here.
 */
public class BlankFillingFragment_ViewBinding implements Unbinder {
  private BlankFillingFragment target;

  @UiThread
  public BlankFillingFragment_ViewBinding(BlankFillingFragment target, View source) {
    this.target = target;

    target.rootView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.writing_fragment_root,
        "field 'rootView'", FrameLayout.class);
    target.contentView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.writing_fragment_content,
        "field 'contentView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlankFillingFragment target = this.target;
    // A second unbind throws. The target is cleared first so that check holds, then the fields are
    // nulled to release the views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rootView = null;
    target.contentView = null;
  }
}
