/*
 * Binds SectionRender's head view, content container and mask fields by looking up their IDs in
 * the inflated section layout, and clears them on unbind. ButterKnife.bind in initView creates it
 * once per SectionRender, right after the layout is inflated.
 */
package com.vallenix.android.question.common.render;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.view.common.SectionHeadView;

import unnamed.R;
import unnamed.ViewFinder;

public class SectionRender_ViewBinding implements Unbinder {
  private SectionRender target;

  @UiThread
  public SectionRender_ViewBinding(SectionRender target, View source) {
    this.target = target;

    target.headView = ViewFinder.find(source, R.id.solution_section_head, "field 'headView'", SectionHeadView.class);
    target.contentContainer = ViewFinder.find(source, R.id.solution_section_content, "field 'contentContainer'", FrameLayout.class);
    target.maskView = ViewFinder.find(source, R.id.solution_section_content_mask, "field 'maskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionRender target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.contentContainer = null;
    target.maskView = null;
  }
}
