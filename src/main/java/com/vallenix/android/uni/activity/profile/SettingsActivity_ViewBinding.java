/*
 * Binds SettingsActivity's fields to views found under a source view and wires click handling. The
 * title bar and the live alert view are only looked up. Each of the four cells also gets a
 * DebouncingOnClickListener that forwards to target.onClick, where the view id picks the action.
 * unbind clears the target's view fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.uni.ui.profile.SwitchProfileItem;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the same holds for the
   * three view fields below.
   */
  private View view2131296717;

  private View view2131296725;

  private View view2131296718;

  private View view2131296714;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = ViewFinder.findTypedView(source, 2131299337, "field 'titleBar'", TitleBar.class);
    target.liveAlertView = ViewFinder.findTypedView(source, 2131296724, "field 'liveAlertView'", SwitchProfileItem.class);
    // The view is found once with a description naming both the field and the method. It is then
    // cast to the field's type, and the same view receives the listener.
    view = ViewFinder.findRequiredView(source, 2131296717, "field 'cleanCacheCell' and method 'onClick'");
    target.cleanCacheCell = ViewFinder.findRequiredViewAsType(view, 2131296717, "field 'cleanCacheCell'", ProfileItem.class);
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, 2131296725, "field 'serviceCell' and method 'onClick'");
    target.serviceCell = ViewFinder.findRequiredViewAsType(view, 2131296725, "field 'serviceCell'", ProfileItem.class);
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, 2131296718, "field 'feedbackCell' and method 'onClick'");
    target.feedbackCell = ViewFinder.findRequiredViewAsType(view, 2131296718, "field 'feedbackCell'", ProfileItem.class);
    view2131296718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, 2131296714, "field 'aboutCell' and method 'onClick'");
    target.aboutCell = ViewFinder.findRequiredViewAsType(view, 2131296714, "field 'aboutCell'", ProfileItem.class);
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Clearing target on the first call makes unbind single-use; a repeat fails here instead of
    // reaching the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.liveAlertView = null;
    target.cleanCacheCell = null;
    target.serviceCell = null;
    target.feedbackCell = null;
    target.aboutCell = null;

    view2131296717.setOnClickListener(null);
    view2131296717 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296718.setOnClickListener(null);
    view2131296718 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
  }
}
