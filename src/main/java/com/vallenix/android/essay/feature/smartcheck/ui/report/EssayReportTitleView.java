/*
 * Shows a report title with a beat percentage: init inflates the layout and binds both text views,
 * and bindTitleAndRank fills them.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.text.DecimalFormat;

import unnamed.AppResources3;

public class EssayReportTitleView extends FbLinearLayout {

    @BindView
    TextView titleView;
    @BindView
    TextView rankView;

    public EssayReportTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EssayReportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayReportTitleView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_report_title_view, this);
        ButterKnife.bind(this);
    }

    public void bindTitleAndRank(String title, double beatPercentage) {
        titleView.setText(title);
        // Up to two decimals with trailing zeros dropped: 72.5 becomes "72.5%" and 72.456 becomes
        // "72.46%".
        DecimalFormat df = new DecimalFormat("#.##");
        String format = df.format(beatPercentage) + "%";
        rankView.setText(format);
    }
}
