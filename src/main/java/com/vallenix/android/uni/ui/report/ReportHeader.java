package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

/**
 * The header above an exercise report's keypoint tree. render hands the report to setReport,
 * which by default binds it with bindReport; a subclass overrides one of the two.
 */
public abstract class ReportHeader extends FbLinearLayout {

    public ReportHeader(Context context) {
        super(context);
    }

    public ReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void render(ExerciseReport report) {
        setReport(report);
    }

    public void setReport(ExerciseReport report) {
        bindReport(report);
    }

    /** Fills the header from the report; subclasses that override setReport need not override this. */
    public void bindReport(ExerciseReport report) {
    }
}
