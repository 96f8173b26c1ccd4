/*
 * Shows a header made of two label and value pairs, one for a title and one for a time, each in
 * its own text view. init inflates the layout into this view and binds the four fields, and
 * setContent then sets all four texts.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

public class ReportTitleView extends FbLinearLayout {

    @BindView(R.id.report_title_lable)
    TextView titleLabelView;
    @BindView(R.id.report_title_textview)
    TextView titleTextView;
    @BindView(R.id.report_title_time_lable)
    TextView timeLabelView;
    @BindView(R.id.report_title_time_txt)
    TextView timeTextView;

    public ReportTitleView(Context context) {
        super(context);
    }

    public ReportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // super.init runs first, and the layout has to be inflated before ButterKnife.bind, which
        // looks the bound ids up among this view's children.
        super.init(context, inflater, attrs);
        inflater.inflate(2131493981, this);
        ButterKnife.bind(this);
    }

    public void setContent(String titleLabel, String title, String timeLabel, String timeDesc) {
        // Every call replaces all four texts; pass the current value for any text that should stay
        // the same.
        titleLabelView.setText(titleLabel);
        titleTextView.setText(title);
        timeLabelView.setText(timeLabel);
        timeTextView.setText(timeDesc);
    }
}
