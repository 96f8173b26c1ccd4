/*
 * Fills SectionHeadView's title, custom-slot and collapse-icon fields with children found by id
 * under source. The custom slot is typed ViewGroup because callers add views into it. unbind nulls
 * the three fields and the stored target, so the binding keeps no reference to the views. It can
 * succeed only once: target is cleared first, so a second call throws IllegalStateException.
 */
package com.vallenix.android.question.common.view.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.StringRes2;
import unnamed.ViewFinder;

public class SectionHeadView_ViewBinding implements Unbinder {
  private SectionHeadView target;

  @UiThread
  public SectionHeadView_ViewBinding(SectionHeadView target, View source) {
    this.target = target;

    target.titleView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.section_head_title, "field 'titleView'", TextView.class);
    target.customView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.section_head_custom, "field 'customView'", ViewGroup.class);
    target.collapseView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.section_head_collapse, "field 'collapseView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionHeadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.customView = null;
    target.collapseView = null;
  }
}
