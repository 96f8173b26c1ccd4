/*
 * Fills ForwardPostActivity's title bar and editor fields from the layout by resource id, casting
 * each to its declared type, and nulls them again on unbind. Unbinding a second time throws.
 */
package com.vallenix.android.moment.forward;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.blockeditor.BlockEditText;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ForwardPostActivity_ViewBinding implements Unbinder {
  private ForwardPostActivity target;

  @UiThread
  public ForwardPostActivity_ViewBinding(ForwardPostActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, AppResources2.IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = ViewFinder.find(source, AppResources2.IdRes2.content, "field 'content'", BlockEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardPostActivity target = this.target;
    // The first unbind leaves target null, so any later call fails here before touching the
    // activity's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.content = null;
  }
}
