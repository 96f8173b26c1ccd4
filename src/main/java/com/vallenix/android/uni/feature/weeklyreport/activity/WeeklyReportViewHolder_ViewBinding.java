/*
 * Assigns WeeklyReportViewHolder's time and score text views from the row view and nulls them
 * again on unbind.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import unnamed.ViewFinder;

public class WeeklyReportViewHolder_ViewBinding implements Unbinder {
    private WeeklyReportViewHolder target;

    @UiThread
    public WeeklyReportViewHolder_ViewBinding(WeeklyReportViewHolder target, View source) {
        this.target = target;

        target.time = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.score = ViewFinder.findRequiredViewAsType(source, 2131298759, "field 'score'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeeklyReportViewHolder target = this.target;
        // Repeated unbind is rejected with an exception, since the first call clears the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.time = null;
        target.score = null;
    }
}
