/*
 * Binds the material page shared by the essay paper screens, by resource id, and clears it on
 * unbind. Subclass bindings extend this one and call unbind last.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayBasePaperActivity_ViewBinding implements Unbinder {
  private EssayBasePaperActivity target;

  @UiThread
  public EssayBasePaperActivity_ViewBinding(EssayBasePaperActivity target, View source) {
    this.target = target;

    target.essayMaterialPage = ViewFinder.findRequiredViewAsType(source, AppResources3.id.essay_material_page, "field 'essayMaterialPage'", EssayExerciseMaterialPage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayBasePaperActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.essayMaterialPage = null;
  }
}
