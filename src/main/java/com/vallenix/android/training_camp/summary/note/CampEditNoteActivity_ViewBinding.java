/*
 * Binds the activity's image grid, title bar and text field to the views with matching ids under
 * the source view, and clears them again in unbind. A required view that is missing is reported
 * through ViewFinder, named by the field it was meant for.
 */
package com.vallenix.android.training_camp.summary.note;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class CampEditNoteActivity_ViewBinding implements Unbinder {
  private CampEditNoteActivity target;

  @UiThread
  public CampEditNoteActivity_ViewBinding(CampEditNoteActivity target, View source) {
    this.target = target;

    target.imagesView = ViewFinder.findRequiredViewAsType(source, AppResources.id.images, "field 'imagesView'", RecyclerView.class);
    target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = ViewFinder.findRequiredViewAsType(source, AppResources.id.content, "field 'content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CampEditNoteActivity target = this.target;
    // Clearing target first makes unbind one-shot: a second call finds null and throws rather than
    // silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesView = null;
    target.titleBar = null;
    target.content = null;
  }
}
