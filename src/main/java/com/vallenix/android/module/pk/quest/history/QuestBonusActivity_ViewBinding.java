/*
 * Finds title_bar in the source layout and assigns it to QuestBonusActivity.titleBar, then clears
 * that field on unbind. The binding drops its target reference first, so calling unbind twice
 * throws IllegalStateException.
 */
package com.vallenix.android.module.pk.quest.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestBonusActivity_ViewBinding implements Unbinder {
  private QuestBonusActivity target;

  @UiThread
  public QuestBonusActivity_ViewBinding(QuestBonusActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestBonusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
