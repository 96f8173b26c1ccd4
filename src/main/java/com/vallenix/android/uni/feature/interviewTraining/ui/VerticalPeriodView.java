/*
 * A small view that shows a start and an end clock time, stacked in the period_container layout.
 */
package com.vallenix.android.uni.feature.interviewTraining.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VerticalPeriodView extends FbLinearLayout {

    @ViewId(R.id.start_time)
    private TextView startTimeView;

    @ViewId(R.id.end_time)
    private TextView endTimeView;

    public VerticalPeriodView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.period_container, this, true);
        Injector.inject(this, this);
    }

    /**
     * Both values are epoch milliseconds, formatted as "H:mm" in the device's default time zone.
     * That is a 24-hour clock with no leading zero on the hour, so 9:05 shows as "9:05" and 14:30
     * as "14:30". A new formatter is built on each call, so none is shared between calls or
     * threads.
     */
    public void setPeriod(long startTime, long endTime) {
        startTimeView.setText(new SimpleDateFormat("H:mm").format(new Date(startTime)));
        endTimeView.setText(new SimpleDateFormat("H:mm").format(new Date(endTime)));
    }
}
