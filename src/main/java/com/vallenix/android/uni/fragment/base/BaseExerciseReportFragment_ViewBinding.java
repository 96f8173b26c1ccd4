/*
 * Binds and clears the report button of a BaseExerciseReportFragment: the constructor finds
 * R.id.reportButton in the source view as a ReportButton and stores it on the target, and unbind
 * sets it back to null.
 */
package com.vallenix.android.uni.fragment.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.ui.report.ReportButton;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class BaseExerciseReportFragment_ViewBinding implements Unbinder {
    private BaseExerciseReportFragment target;

    @UiThread
    public BaseExerciseReportFragment_ViewBinding(BaseExerciseReportFragment target, View source) {
        this.target = target;

        target.reportButton = ViewFinder.findRequiredViewAsType(source, R.id.reportButton, "field 'reportButton'", ReportButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseExerciseReportFragment target = this.target;
        // The first unbind clears the target reference, so a second call throws instead of
        // silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.reportButton = null;
        }
    }
}
