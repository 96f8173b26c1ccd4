/*
 * Connects a CorrectRateView to its inflated layout: the constructor looks up four views by id
 * through ViewFinder, each requested as a specific class, and stores them in the view's fields,
 * and unbind nulls them once.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.feature.weeklyreport.ui.chart.RadarChartView;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class CorrectRateView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated call is detected.
     */
    private CorrectRateView target;

    @UiThread
    public CorrectRateView_ViewBinding(CorrectRateView target, View source) {
        this.target = target;

        target.radarChartView = ViewFinder.findRequiredViewAsType(source, R.id.radar_chart_view, "field 'radarChartView'", RadarChartView.class);
        target.titleRateTextView = ViewFinder.findRequiredViewAsType(source, R.id.title_rate, "field 'titleRateTextView'", TextView.class);
        target.rankChangeTextView = ViewFinder.findRequiredViewAsType(source, R.id.rank_change, "field 'rankChangeTextView'", TextView.class);
        target.rateAvgTextView = ViewFinder.findRequiredViewAsType(source, R.id.rate_avg, "field 'rateAvgTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CorrectRateView target = this.target;
        // A second unbind throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radarChartView = null;
        target.titleRateTextView = null;
        target.rankChangeTextView = null;
        target.rateAvgTextView = null;
    }
}
