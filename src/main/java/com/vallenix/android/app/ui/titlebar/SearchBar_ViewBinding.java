/*
 * Assigns a SearchBar's four view fields from its inflated layout by view id, with a typed lookup
 * for the EditText. ButterKnife.bind in the SearchBar constructor reaches this class by its name,
 * and unbind releases those fields once.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class SearchBar_ViewBinding implements Unbinder {
  private SearchBar target;

  @UiThread
  public SearchBar_ViewBinding(SearchBar target, View source) {
    this.target = target;

    target.editBgView = ViewFinder.findRequiredView(source, AppResources.ViewIds.search_bar_edit_bg, "field 'editBgView'");
    target.editView = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.search_bar_edit, "field 'editView'", EditText.class);
    target.deleteView = ViewFinder.findRequiredView(source, AppResources.ViewIds.search_bar_edit_delete, "field 'deleteView'");
    target.cancelView = ViewFinder.findRequiredView(source, AppResources.ViewIds.search_bar_cancel, "field 'cancelView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBar target = this.target;
    // Guards against a double unbind, and the target reference is dropped before its fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editBgView = null;
    target.editView = null;
    target.deleteView = null;
    target.cancelView = null;
  }
}
