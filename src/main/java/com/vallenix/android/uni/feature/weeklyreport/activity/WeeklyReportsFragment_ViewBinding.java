/*
 * Attaches WeeklyReportsFragment's list RecyclerView, found by id in the source view, and detaches
 * it on unbind.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class WeeklyReportsFragment_ViewBinding implements Unbinder {
    private WeeklyReportsFragment target;

    @UiThread
    public WeeklyReportsFragment_ViewBinding(WeeklyReportsFragment target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeeklyReportsFragment target = this.target;
        // Unbinding twice throws, because the first call nulls target before clearing the field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
