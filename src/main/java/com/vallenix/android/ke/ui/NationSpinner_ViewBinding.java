/*
 * Connects the six NationSpinner view fields to the views with matching ids under the given root
 * view, and clears them again in unbind. NationSpinner's init reaches this through
 * ButterKnife.bind.
 */
package com.vallenix.android.ke.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class NationSpinner_ViewBinding implements Unbinder {
  private NationSpinner target;

  @UiThread
  public NationSpinner_ViewBinding(NationSpinner target, View source) {
    // Kept so unbind can clear the same fields.
    this.target = target;

    target.container = ViewFinder.findRequiredViewAsType(source, AppResources4.id.container, "field 'container'", LinearLayout.class);
    target.currSelectedText = ViewFinder.findRequiredViewAsType(source, AppResources4.id.text_curr_selected, "field 'currSelectedText'", TextView.class);
    target.rightIcon = ViewFinder.findRequiredViewAsType(source, AppResources4.id.icon_arrow, "field 'rightIcon'", ImageView.class);
    // The data list must be an InnerListView, since the field has that type.
    target.listView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.data_list, "field 'listView'", InnerListView.class);
    target.listContainer = ViewFinder.findRequiredViewAsType(source, AppResources4.id.list_container, "field 'listContainer'", ViewGroup.class);
    target.spinnerContainer = ViewFinder.findRequiredViewAsType(source, AppResources4.id.spinner_container, "field 'spinnerContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NationSpinner target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the spinner's references to its child views.
    target.container = null;
    target.currSelectedText = null;
    target.rightIcon = null;
    target.listView = null;
    target.listContainer = null;
    target.spinnerContainer = null;
  }
}
