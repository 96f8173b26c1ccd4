/*
 * Fills NoteView's header, text and image-container fields with children found by id under source.
 * The header is looked up as SectionHeadView, so the layout must hold that custom view at that id.
 * The image container is typed LinearLayout because NoteView stacks images into it. unbind nulls
 * all three fields and the target, and a second call throws IllegalStateException.
 */
package com.vallenix.android.question.common.view.solution;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.view.common.SectionHeadView;

import unnamed.StringRes2;
import unnamed.ViewFinder;

public class NoteView_ViewBinding implements Unbinder {
  private NoteView target;

  @UiThread
  public NoteView_ViewBinding(NoteView target, View source) {
    this.target = target;

    target.sectionHeadView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.question_note_head, "field 'sectionHeadView'", SectionHeadView.class);
    target.contentView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.question_note_content, "field 'contentView'", TextView.class);
    target.imageContainer = ViewFinder.findRequiredViewAsType(source, StringRes2.id.question_note_image, "field 'imageContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHeadView = null;
    target.contentView = null;
    target.imageContainer = null;
  }
}
