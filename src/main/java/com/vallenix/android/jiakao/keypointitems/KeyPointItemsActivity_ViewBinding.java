/*
 * Binds KeyPointItemsActivity's title bar from the given root view by id, requiring it to exist
 * and to be a TitleBar. unbind clears the field and the target, so a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class KeyPointItemsActivity_ViewBinding implements Unbinder {
  private KeyPointItemsActivity target;

  @UiThread
  public KeyPointItemsActivity_ViewBinding(KeyPointItemsActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyPointItemsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
