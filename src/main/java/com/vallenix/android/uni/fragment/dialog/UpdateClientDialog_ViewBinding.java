/*
 * Fills UpdateClientDialog's view fields from its inflated layout and wires debounced click
 * listeners. Taps on the main container and on the close icon call doDismiss, and the update
 * button calls doUpdate. unbind reverses this by clearing the fields and detaching the listeners,
 * for which it keeps its own references to the three clickable views.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.gms.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class UpdateClientDialog_ViewBinding implements Unbinder {
  private UpdateClientDialog target;

  private View mainContainerView;
  private View doUpdateClickView;
  private View closeClickView;

  @UiThread
  public UpdateClientDialog_ViewBinding(UpdateClientDialog target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.main_container, "field 'mainContainer' and method 'doDismiss'");
    target.mainContainer = ViewFinder.castView(view, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    // The view is kept here as well as in the dialog's field so unbind can detach its listener
    // after that field is cleared.
    mainContainerView = view;
    // Debounced, so a rapid second tap is ignored rather than calling doDismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doDismiss();
      }
    });
    target.versionLabelView = ViewFinder.findRequiredViewAsType(source, R.id._version, "field 'versionLabelView'", TextView.class);
    target.updateDescView = ViewFinder.findRequiredViewAsType(source, R.id._desc, "field 'updateDescView'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.do_update, "field 'doUpdateView' and method 'doUpdate'");
    target.doUpdateView = ViewFinder.castView(view, R.id.do_update, "field 'doUpdateView'", Button.class);
    doUpdateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doUpdate();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.close, "field 'closeView' and method 'doDismiss'");
    target.closeView = ViewFinder.castView(view, R.id.close, "field 'closeView'", ImageView.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doDismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateClientDialog target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.versionLabelView = null;
    target.updateDescView = null;
    target.doUpdateView = null;
    target.closeView = null;

    // Listeners are removed so the views no longer call back into the dialog once it is unbound.
    mainContainerView.setOnClickListener(null);
    mainContainerView = null;
    doUpdateClickView.setOnClickListener(null);
    doUpdateClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
