/*
 * Binds the title bar, content container, list and report detail view of an
 * EssayBaseReportActivity from its root view, and unbind nulls the same four fields once. The
 * three typed lookups check the expected class, while the detail view is looked up as a plain
 * View.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.magic.MagicListView;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayBaseReportActivity_ViewBinding implements Unbinder {
  private EssayBaseReportActivity target;

  @UiThread
  public EssayBaseReportActivity_ViewBinding(EssayBaseReportActivity target, View source) {
    this.target = target;
    target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources3.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.listView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.list_view, "field 'listView'", MagicListView.class);
    // Looked up without a type, because the field is declared as a plain View.
    target.reportDetailView = ViewFinder.findRequiredView(source, AppResources3.id.report_detail_view, "field 'reportDetailView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    EssayBaseReportActivity target = this.target;
    // A repeated unbind throws instead of clearing the fields a second time.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference to the activity is dropped before its fields are nulled, so the binding no
    // longer keeps it.
    this.target = null;
    target.titleBar = null;
    target.contentContainer = null;
    target.listView = null;
    target.reportDetailView = null;
  }
}
