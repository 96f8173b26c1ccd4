/*
 * Binds the six view fields of BaseExportHistoryFragment from a root view on construction and sets
 * them back to null in unbind. Each lookup goes through ViewFinder.findRequiredView with the field
 * name as its label, and the stored target records whether the bindings are still live.
 */
package com.vallenix.android.uni.fragment.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import unnamed.ViewFinder;

public class BaseExportHistoryFragment_ViewBinding implements Unbinder {
  private BaseExportHistoryFragment target;

  @UiThread
  public BaseExportHistoryFragment_ViewBinding(BaseExportHistoryFragment target, View source) {
    this.target = target;

    target.recentWeekBtn = ViewFinder.findRequiredView(source, 2131298531, "field 'recentWeekBtn'", TextView.class);
    target.recentWeekErrorContainer = ViewFinder.findRequiredView(source, 2131298532, "field 'recentWeekErrorContainer'", LinearLayout.class);
    target.selectIcon = ViewFinder.findRequiredView(source, 2131298835, "field 'selectIcon'", ImageView.class);
    target.actionContainer = ViewFinder.findRequiredView(source, R.id.action_container, "field 'actionContainer'", LinearLayout.class);
    target.selectAllBtn = ViewFinder.findRequiredView(source, 2131298831, "field 'selectAllBtn'", TextView.class);
    target.confirmExportBtn = ViewFinder.findRequiredView(source, 2131296823, "field 'confirmExportBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseExportHistoryFragment target = this.target;
    // Clearing this.target before nulling the fields means a second unbind finds it null and
    // throws, so the bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recentWeekBtn = null;
    target.recentWeekErrorContainer = null;
    target.selectIcon = null;
    target.actionContainer = null;
    target.selectAllBtn = null;
    target.confirmExportBtn = null;
  }
}
