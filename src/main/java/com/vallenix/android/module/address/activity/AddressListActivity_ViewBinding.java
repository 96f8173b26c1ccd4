/*
 * Connects AddressListActivity's three view fields to views found by id in the given root: the
 * constructor fills them and unbind clears them.
 */
package com.vallenix.android.module.address.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.ProfileItem;

import unnamed.R;
import unnamed.ViewFinder;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity activity;

  @UiThread
  public AddressListActivity_ViewBinding(AddressListActivity activity, View source) {
    // The activity is kept only so unbind can null the same fields later.
    this.activity = activity;
    activity.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    activity.addAdressView = ViewFinder.findRequiredViewAsType(source, R.id.address_list_add, "field 'addAdressView'", ProfileItem.class);
    activity.listView = ViewFinder.findRequiredViewAsType(source, R.id.address_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressListActivity activity = this.activity;
    // unbind works once: the reference is cleared first, so a second call throws instead of
    // touching the fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.titleBar = null;
    activity.addAdressView = null;
    activity.listView = null;
  }
}
