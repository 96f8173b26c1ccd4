/*
 * Binds the three text views of EssayCorrectCountActivity by resource id and clears them again on
 * unbind, so the activity stops holding view references. Each lookup is passed a description that
 * names the target field.
 */
package com.vallenix.android.essay.feature.correct;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayCorrectCountActivity_ViewBinding implements Unbinder {
  private EssayCorrectCountActivity target;

  @UiThread
  public EssayCorrectCountActivity_ViewBinding(EssayCorrectCountActivity target, View source) {
    this.target = target;

    target.singleCorrectCountView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.single_correct_count_view, "field 'singleCorrectCountView'", TextView.class);
    target.paperCorrectCountView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.paper_correct_count_view, "field 'paperCorrectCountView'", TextView.class);
    target.buyView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.buy_view, "field 'buyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayCorrectCountActivity target = this.target;
    // A binding can be cleared once; nulling target marks it cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views so they can be released with the layout.
    target.singleCorrectCountView = null;
    target.paperCorrectCountView = null;
    target.buyView = null;
  }
}
