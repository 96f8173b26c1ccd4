/*
 * Connects ProvinceRankView's five @BindView fields to children of a view hierarchy by resource
 * id, and unbind nulls them again. The target field records whether binding is active, so unbind
 * may be called only once per instance.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PyramidChartView;

import unnamed.ViewFinder;

public class ProvinceRankView_ViewBinding implements Unbinder {
  private ProvinceRankView target;

  @UiThread
  public ProvinceRankView_ViewBinding(ProvinceRankView target, View source) {
    this.target = target;

    // Each field is filled from source using its R.id, the class it is declared as, and a
    // description naming the field.
    target.titleRankTextView = ViewFinder.findRequiredViewAsType(source, R.id.title_rank_text_view, "field 'titleRankTextView'", TextView.class);
    target.pyramidChartViewView = ViewFinder.findRequiredViewAsType(source, R.id.pyramid_chart_view_view, "field 'pyramidChartViewView'", PyramidChartView.class);
    target.userCountView = ViewFinder.findRequiredViewAsType(source, R.id.user_count_view, "field 'userCountView'", TextView.class);
    target.rankChangeTextView = ViewFinder.findRequiredViewAsType(source, R.id.rank_change_text_view, "field 'rankChangeTextView'", TextView.class);
    target.rankSurpassTextView = ViewFinder.findRequiredViewAsType(source, R.id.rank_surpass_text_view, "field 'rankSurpassTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvinceRankView target = this.target;
    // Throws on a second call, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRankTextView = null;
    target.pyramidChartViewView = null;
    target.userCountView = null;
    target.rankChangeTextView = null;
    target.rankSurpassTextView = null;
  }
}
