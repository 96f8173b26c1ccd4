/*
 * Shows the summary block of a finished mock exam: the title, the submit time, the completion
 * rank, the share of candidates beaten, the participant count and an explanation icon. init
 * inflates the layout and binds the child views. bindReport writes into those fields, so it can
 * only work after init has run. Taps on the icon go to the ExplanationClickListener passed to
 * bindReport.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DateUtils2;
import unnamed.SpanUtils2;
import unnamed.ViewUtils;

public class MiniMkdsDetailView extends FbLinearLayout {
    @BindView
    TextView titleView;
    @BindView
    TextView submitTimeView;
    @BindView
    TextView finishStatusView;
    @BindView
    TextView defeatNumberView;
    @BindView
    TextView joinStatusView;
    @BindView
    ImageView explanationIconView;

    public MiniMkdsDetailView(Context context) {
        super(context);
    }

    public MiniMkdsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniMkdsDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated into this view before ButterKnife.bind, because binding looks the
        // children up in the inflated hierarchy.
        inflater.inflate(2131493809, this);
        ButterKnife.bind(this);
    }

    public void bindReport(String title, long submitTime, int submitRank, double beatPercent, int totalCount, long reportTime, ExplanationClickListener listener) {
        titleView.setText(String.format("已完成【%s】", title));
        submitTimeView.setText(String.format("交卷时间：%s", DateUtils2.formatDateDash(submitTime)));
        // The prefix "你是第" plus two spaces is 5 characters, so the styled range starts at 5 and
        // covers the digits of the rank. For example, rank 12 styles characters 5 to 7.
        SpannableString finishStatus = SpanUtils2.applyTextAppearance(getContext(), String.format("你是第  %s  位完成考试的",submitRank),
                2131821011, 5, String.valueOf(submitRank).length() + 5);
        finishStatusView.setText(finishStatus);

        // Resolves the color resource to an ARGB value for the span below.
        int colorId = getResources().getColor(2131100197);
        String result = ViewUtils.formatDouble(beatPercent);
        SpannableStringBuilder defeat = new SpannableStringBuilder(String.format("已击败 %s%% 的考生", result));
        // "已击败 " is 4 characters, so the span starts at the number. It ends at 5 + length so that
        // the "%" is colored too. For example, "85.5" styles 4 to 9, which is "85.5%".
        defeat.setSpan(new ForegroundColorSpan(colorId), 4, 5 + result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        defeatNumberView.setText(defeat);

        joinStatusView.setText(String.format("共%s人参加模考（截止至%s）", totalCount, DateUtils2.formatDateTime(reportTime)));

        // Each call replaces the previous click listener. A null listener is allowed, because
        // onExplainClick checks it before calling.
        explanationIconView.setOnClickListener(v -> onExplainClick(listener, v));
    }

    private static void onExplainClick(ExplanationClickListener listener, View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Callback fired when the explanation icon is tapped.
     */
    public interface ExplanationClickListener {
        void onClick();
    }

}
