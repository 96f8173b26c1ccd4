/*
 * Inflates a report panel with answer, check-in, countdown and forecast counters and binds each
 * piece through @ViewId fields. The answer and check-in counters come in two variants, inside a
 * container with a countdown and inside one without. init fixes the countdown label text. The gate
 * image is handed out to callers, while the counters are only held here.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.live.puzzle.R;

import unnamed.LayoutDimens;

public class HomeReportView extends FbLinearLayout {
    private static final int marginNormal = LayoutDimens.marginNormal;

    @ViewId(R.id.container_with_count_down)
    private View containerWithCountDown;

    @ViewId(R.id.container_no_count_down)
    private View containerNoCountDown;

    @ViewId(R.id.answer_count)
    private MagicIntView answerCountView;
    @ViewId(R.id.answer_count_no_count_down)
    private MagicIntView answerCountNoCountDownView;

    @ViewId(R.id.checkin_count)
    private MagicIntView checkinCountView;
    @ViewId(R.id.checkin_count_no_count_down)
    private MagicIntView checkinCountNoCountDownView;

    @ViewId(R.id.count_down)
    private MagicIntView countDownView;
    @ViewId(R.id.count_down_label)
    private TextView countDownLabelView;

    @ViewId(R.id.mkds_gate)
    private ImageView mkdsGateView;

    @ViewId(R.id.forecast)
    private MagicIntView forecastView;

    public HomeReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeReportView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.home_report_view, this, true);
        Injector.inject(this, this);
        // This must follow Injector.inject, because countDownLabelView is only set by injection.
        countDownLabelView.setText(R.string.count_down_exam);
    }

    /**
     * Gives callers direct access to the gate image view.
     */
    public ImageView getMkdsGateView() {
        return mkdsGateView;
    }
}
