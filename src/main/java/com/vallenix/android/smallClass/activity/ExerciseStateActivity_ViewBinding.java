/*
 * Looks up the activity's title bar, state area and tip area by id in the source view and stores
 * them in its fields. unbind then clears them. The constructor must run before the activity uses
 * these fields.
 */
package com.vallenix.android.smallClass.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.SmallClassResources;
import unnamed.ViewFinder;

public class ExerciseStateActivity_ViewBinding implements Unbinder {
  private ExerciseStateActivity target;

  @UiThread
  public ExerciseStateActivity_ViewBinding(ExerciseStateActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, SmallClassResources.id.smallclass_titlebar, "field 'titleBar'", TitleBar.class);
    target.stateArea = ViewFinder.find(source, SmallClassResources.id.smallclass_home_state_area, "field 'stateArea'", LinearLayout.class);
    target.tipArea = ViewFinder.find(source, SmallClassResources.id.smallclass_home_tip_area, "field 'tipArea'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseStateActivity target = this.target;
    // Unbinding works only once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.stateArea = null;
    target.tipArea = null;
  }
}
