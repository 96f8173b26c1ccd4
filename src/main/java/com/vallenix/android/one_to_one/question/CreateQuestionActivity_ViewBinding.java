/*
 * Binds CreateQuestionActivity's views by id into its fields and wires the record view's clicks to
 * toAudioRecord. ViewFinder fails if a required view is missing or has the wrong type. unbind
 * clears the fields and the listener and may run only once.
 */
package com.vallenix.android.one_to_one.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;
import unnamed.ViewFinder;

public class CreateQuestionActivity_ViewBinding implements Unbinder {
  private CreateQuestionActivity target;

  private View recordClickView;

  @UiThread
  public CreateQuestionActivity_ViewBinding(CreateQuestionActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.editText = ViewFinder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.audioContainer = ViewFinder.findRequiredViewAsType(source, R.id.audio_container, "field 'audioContainer'", ViewGroup.class);
    target.imagesView = ViewFinder.findRequiredViewAsType(source, R.id.images, "field 'imagesView'", RecyclerView.class);
    target.editLabelView = ViewFinder.findRequiredViewAsType(source, R.id.edit_label, "field 'editLabelView'", TextView.class);
    target.recordKeyboardView = ViewFinder.findRequiredViewAsType(source, R.id.record_keyboard, "field 'recordKeyboardView'", ImageView.class);
    target.imageView = ViewFinder.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.recordContainer = ViewFinder.findRequiredViewAsType(source, R.id.record_container, "field 'recordContainer'", ViewGroup.class);
    View view;
    // One lookup serves as both the recordView field and the click source.
    view = ViewFinder.findRequiredView(source, R.id.record, "field 'recordView' and method 'toAudioRecord'");
    target.recordView = ViewFinder.castView(view, R.id.record, "field 'recordView'", ImageView.class);
    recordClickView = view;
    // The debouncing listener filters rapid repeated clicks before calling toAudioRecord.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAudioRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateQuestionActivity target = this.target;
    // A second call throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.editText = null;
    target.audioContainer = null;
    target.imagesView = null;
    target.editLabelView = null;
    target.recordKeyboardView = null;
    target.imageView = null;
    target.recordContainer = null;
    target.recordView = null;

    // The view is kept separately so its listener can still be cleared after the fields are
    // nulled.
    recordClickView.setOnClickListener(null);
    recordClickView = null;
  }
}
