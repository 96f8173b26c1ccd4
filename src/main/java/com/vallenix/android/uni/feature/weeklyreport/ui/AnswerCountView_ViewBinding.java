/*
 * Connects an AnswerCountView to the views of its inflated layout: the constructor looks up five
 * views by id in source through ViewFinder, each requested as a specific class, and stores them in
 * the view's package-private fields, while unbind clears those fields again.
 * ButterKnife.bind(this) in AnswerCountView.init is what creates this binding.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PieChartView;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class AnswerCountView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the binding as released.
     */
    private AnswerCountView target;

    @UiThread
    public AnswerCountView_ViewBinding(AnswerCountView target, View source) {
        this.target = target;

        target.titleCountTextView = ViewFinder.findRequiredViewAsType(source, R.id.title_count, "field 'titleCountTextView'", TextView.class);
        target.pieChartView = ViewFinder.findRequiredViewAsType(source, R.id.pie_chart_view, "field 'pieChartView'", PieChartView.class);
        target.pieChartAnnotationContainer = ViewFinder.findRequiredViewAsType(source, R.id.pie_chart_annotation_container, "field 'pieChartAnnotationContainer'", ViewGroup.class);
        target.countChangeTextView = ViewFinder.findRequiredViewAsType(source, R.id.count_change, "field 'countChangeTextView'", TextView.class);
        target.countAvgTextView = ViewFinder.findRequiredViewAsType(source, R.id.count_avg, "field 'countAvgTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerCountView target = this.target;
        // A second unbind call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding stops holding the view.
        this.target = null;

        target.titleCountTextView = null;
        target.pieChartView = null;
        target.pieChartAnnotationContainer = null;
        target.countChangeTextView = null;
        target.countAvgTextView = null;
    }
}
