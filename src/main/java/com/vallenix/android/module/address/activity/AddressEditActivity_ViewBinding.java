/*
 * Binds AddressEditActivity's eight form views (title bar, name, phone, street, save button and
 * the province, city and county spinners) to fields by id, and clears them on unbind. onCreate
 * uses titleBar, saveBtn and all three spinners right after super.onCreate, so the binding has to
 * be in place by then.
 */
package com.vallenix.android.module.address.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AddressR;
import unnamed.ViewFinder;

public class AddressEditActivity_ViewBinding implements Unbinder {
  private AddressEditActivity target;

  @UiThread
  public AddressEditActivity_ViewBinding(AddressEditActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, AddressR.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.nameView = ViewFinder.findRequiredViewAsType(source, AddressR.id.address_item_name, "field 'nameView'", EditText.class);
    target.phoneView = ViewFinder.findRequiredViewAsType(source, AddressR.id.address_item_phone, "field 'phoneView'", EditText.class);
    target.streetView = ViewFinder.findRequiredViewAsType(source, AddressR.id.address_item_street, "field 'streetView'", EditText.class);
    // saveBtn is used only for clicks, so it is looked up as a plain View without a type check.
    target.saveBtn = ViewFinder.findRequiredView(source, AddressR.id.address_submit, "field 'saveBtn'");
    target.provinceSelectView = ViewFinder.findRequiredViewAsType(source, AddressR.id.addressProvince, "field 'provinceSelectView'", Spinner.class);
    target.citySelectView = ViewFinder.findRequiredViewAsType(source, AddressR.id.addressCity, "field 'citySelectView'", Spinner.class);
    target.countrySelectView = ViewFinder.findRequiredViewAsType(source, AddressR.id.addressCountry, "field 'countrySelectView'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressEditActivity target = this.target;
    // A second unbind throws. After the first one, all eight view fields of the activity are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.nameView = null;
    target.phoneView = null;
    target.streetView = null;
    target.saveBtn = null;
    target.provinceSelectView = null;
    target.citySelectView = null;
    target.countrySelectView = null;
  }
}
