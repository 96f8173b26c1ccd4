/*
 * Connects an AnswerSpeedView to the views of its inflated layout: the constructor finds five
 * views by id through ViewFinder and assigns them to the view's fields, and unbind nulls them.
 * arrowView is looked up as a plain View, while the other four are requested as specific classes.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.feature.weeklyreport.ui.chart.HorizontalBarChartView;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class AnswerSpeedView_ViewBinding implements Unbinder {
    /**
     * Holds the bound view until unbind; null after that.
     */
    private AnswerSpeedView target;

    @UiThread
    public AnswerSpeedView_ViewBinding(AnswerSpeedView target, View source) {
        this.target = target;

        target.titleSpeedTextView = ViewFinder.findRequiredViewAsType(source, R.id.title_speed, "field 'titleSpeedTextView'", TextView.class);
        target.horizontalBarChartView = ViewFinder.findRequiredViewAsType(source, R.id.horizontal_bar_chart_view, "field 'horizontalBarChartView'", HorizontalBarChartView.class);
        target.speedChangeTextView = ViewFinder.findRequiredViewAsType(source, R.id.speed_change, "field 'speedChangeTextView'", TextView.class);
        target.speedAvgTextView = ViewFinder.findRequiredViewAsType(source, R.id.speed_avg, "field 'speedAvgTextView'", TextView.class);
        target.arrowView = ViewFinder.findRequiredView(source, R.id.arrow_view, "field 'arrowView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerSpeedView target = this.target;
        // Calling unbind twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleSpeedTextView = null;
        target.horizontalBarChartView = null;
        target.speedChangeTextView = null;
        target.speedAvgTextView = null;
        target.arrowView = null;
    }
}
