package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.smallClass.data.SimpleUserReport;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiHelper;
import unnamed.ViewExposure;

/**
 * The forecast part of the user report: a title and the score distribution chart, which draws
 * itself once it has been scrolled into view (see getMagics).
 */
public class UserReportForecastView extends LinearLayout {

    private final TextView titleView;
    private final ReportDistView distView;

    public UserReportForecastView(Context context) {
        this(context, null);
    }

    public UserReportForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UiHelper.dpToPx(15);

        titleView = new TextView(context);
        titleView.setText("预测分数分布");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        distView = new ReportDistView(context);
        distView.setPadding(padding, padding, padding, padding);
        addView(distView, new LayoutParams(LayoutParams.MATCH_PARENT, UiHelper.dpToPx(220)));
    }

    /** Hands the report to the chart; it is drawn when the chart is exposed. */
    public void render(SimpleUserReport report) {
        distView.setReport(report, false);
    }

    /** The parts that animate when scrolled into view. */
    public List<ViewExposure> getMagics() {
        List<ViewExposure> magics = new ArrayList<ViewExposure>();
        magics.add(distView);
        return magics;
    }
}
