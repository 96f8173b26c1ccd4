/*
 * Shows a time as four digit views, two for minutes and two for seconds, inflated from a layout
 * and bound in init.
 */
package com.vallenix.android.module.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;

public class VideoMicTimeView extends FbLinearLayout {

    @BindView
    TextView minuteTenView;
    @BindView
    TextView minuteOneView;
    @BindView
    TextView secondTenView;
    @BindView
    TextView secondOneView;

    public VideoMicTimeView(Context context) {
        super(context);
    }

    public VideoMicTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMicTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.video_count_down_view, this);
        ButterKnife.bind(this);
    }

    public void setTime(int seconds) {
        // For 754 seconds, the 12 minutes show "1" and "2" and the 34 seconds show "3" and "4".
        // Minutes past 99 keep only two digits, so 6000 seconds shows 00:00.
        int minutes = seconds / 60;
        minuteTenView.setText("" + minutes / 10 % 10);
        minuteOneView.setText("" + minutes % 10);
        seconds = seconds % 60;
        secondTenView.setText("" + seconds / 10);
        secondOneView.setText("" + seconds % 10);
    }
}
