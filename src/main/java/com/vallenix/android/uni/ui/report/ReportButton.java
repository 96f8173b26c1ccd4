/*
 * Shows two buttons under an exercise report. Tapping "all" or "wrong" calls the matching method
 * on the attached Delegate and then logs a statistics event named for that button. A Delegate
 * hooks itself in through attach, which only stores it via setDelegate, so it has to be attached
 * before the first tap. updateWrongButton lets the owner disable the wrong-answers button when the
 * report has no wrong question.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.live.puzzle.R;

import unnamed.UmengStatistics;

public class ReportButton extends FbLinearLayout {

    /**
     * Callbacks for the two buttons; subclasses implement both and call attach with the view they
     * should serve.
     */
    public static abstract class Delegate {
        public void attach(ReportButton view) {
            view.setDelegate(this);
        }

        public abstract void onWrongSolution();

        public abstract void onAllSolution();
    }

    @BindView(R.id.btn_all)
    Button allBtn;
    @BindView(R.id.btn_wrong)
    Button wrongBtn;

    private Delegate delegate;

    public ReportButton(Context context) {
        super(context);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up btn_all and btn_wrong among its children, and the listeners below need those
        // bound buttons.
        inflater.inflate(2131493801, this);
        ButterKnife.bind(this);
        allBtn.setOnClickListener(this::onAllClick);
        wrongBtn.setOnClickListener(this::onWrongClick);
    }

    private void onAllClick(View view) {
        delegate.onAllSolution();
        UmengStatistics.getInstance().trackEvent(getContext(), "fb_report_all_solution");
    }

    private void onWrongClick(View view) {
        delegate.onWrongSolution();
        UmengStatistics.getInstance().trackEvent(getContext(), "fb_report_wrong_solution");
    }

    public void updateWrongButton(ExerciseReport report) {
        wrongBtn.setEnabled(report.hasWrongQuestion());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
