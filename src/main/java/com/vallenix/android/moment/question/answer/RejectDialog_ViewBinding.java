/*
 * Assigns RejectDialog's container, reason and submit fields from views found by id. It also gives
 * each of the four reason views a click listener that passes the tapped view to setSelected. Each
 * reason view is found once as a plain View for the listener and then checked as a TextView with
 * findAs for the field, so one lookup serves both bindings. The submit view is only assigned here;
 * the dialog sets its click handler itself. unbind can run only once; it nulls the fields and
 * removes the four listeners added here.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2.IdRes2;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class RejectDialog_ViewBinding implements Unbinder {
  private RejectDialog target;

  /**
   * This field and the three below keep the reason views so that unbind can detach the listeners
   * set on them.
   */
  private View viewAmbiguous;

  private View viewRegulations;

  private View viewUnacquainted;

  private View viewOthers;

  @UiThread
  public RejectDialog_ViewBinding(final RejectDialog target, View source) {
    this.target = target;

    View view;
    target.mainContainer = ViewFinder.find(source, IdRes2.main_container, "field 'mainContainer'", ViewGroup.class);
    target.dialogContainer = ViewFinder.find(source, IdRes2.dialog_container, "field 'dialogContainer'", ViewGroup.class);
    // The description names both the field and the method because this one view serves both
    // bindings.
    view = ViewFinder.find(source, IdRes2.ambiguous, "field 'ambiguous' and method 'setSelected'");
    target.ambiguous = ViewFinder.findAs(view, IdRes2.ambiguous, "field 'ambiguous'", TextView.class);
    viewAmbiguous = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the tapped view, which tells setSelected which reason was chosen.
        target.setSelected(v);
      }
    });
    view = ViewFinder.find(source, IdRes2.regulations, "field 'regulations' and method 'setSelected'");
    target.regulations = ViewFinder.findAs(view, IdRes2.regulations, "field 'regulations'", TextView.class);
    viewRegulations = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSelected(v);
      }
    });
    view = ViewFinder.find(source, IdRes2.unacquainted, "field 'unacquainted' and method 'setSelected'");
    target.unacquainted = ViewFinder.findAs(view, IdRes2.unacquainted, "field 'unacquainted'", TextView.class);
    viewUnacquainted = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSelected(v);
      }
    });
    view = ViewFinder.find(source, IdRes2.others, "field 'others' and method 'setSelected'");
    target.others = ViewFinder.findAs(view, IdRes2.others, "field 'others'", TextView.class);
    viewOthers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSelected(v);
      }
    });
    // No listener is set here; RejectDialog.onCreate sets submitView's click handler.
    target.submitView = ViewFinder.find(source, IdRes2.submit, "field 'submitView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RejectDialog target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.dialogContainer = null;
    target.ambiguous = null;
    target.regulations = null;
    target.unacquainted = null;
    target.others = null;
    target.submitView = null;

    // Only the four reason listeners are removed; the dialog set the container and submit
    // listeners itself.
    viewAmbiguous.setOnClickListener(null);
    viewAmbiguous = null;
    viewRegulations.setOnClickListener(null);
    viewRegulations = null;
    viewUnacquainted.setOnClickListener(null);
    viewUnacquainted = null;
    viewOthers.setOnClickListener(null);
    viewOthers = null;
  }
}
