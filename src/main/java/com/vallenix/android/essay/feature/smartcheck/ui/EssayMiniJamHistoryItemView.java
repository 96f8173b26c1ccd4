/*
 * Renders one row of the mini-jam history list from a BriefReport. init inflates the row layout
 * into this view and binds its child views. bindReport fills the title, which may carry a video
 * icon, and then shows either the formatted review time and score or the created time with the
 * unfinished marker. init must run before bindReport, because bindReport writes to the bound
 * views.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.BriefReport;

import java.text.DecimalFormat;

import unnamed.DateUtils;
import unnamed.R;
import org.apache.commons.lang3.StringUtils;
import unnamed.VerticalCenterImageSpan;

public class EssayMiniJamHistoryItemView extends FbLinearLayout {
    @BindView
    TextView paperTitleView;
    @BindView
    TextView checkTimeView;
    @BindView
    TextView scoreView;
    @BindView
    ViewGroup scoreContainer;
    @BindView
    TextView unfinishedView;

    public EssayMiniJamHistoryItemView(Context context) {
        super(context);
    }

    public EssayMiniJamHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayMiniJamHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);

        // Inflating into this, then binding, gives ButterKnife the children it looks up; binding
        // first would find no views.
        inflater.inflate(R.layout.essay_history_mini_jam_item_view, this);
        ButterKnife.bind(this);
    }

    /**
     * The two branches toggle scoreContainer and unfinishedView in opposite ways, so a reused row
     * never shows both at once.
     */
    public void bindReport(BriefReport report) {
        paperTitleView.setText(buildTitle(report));
        if (report.isSubmitted()) {
            checkTimeView.setText(DateUtils.formatDateTime(report.getReviewTime()));
            // "#.#" keeps at most one decimal and drops a trailing zero, e.g. 87.0 gives "87" and
            // 86.56 gives "86.6".
            String score = new DecimalFormat("#.#").format(report.getScore());
            // Any score that compares equal to 0, including -0.0, is shown as "0" whatever the
            // pattern would print.
            if (report.getScore() == 0) {
                score = "0";
            }
            scoreView.setText(score);
            scoreContainer.setVisibility(VISIBLE);
            unfinishedView.setVisibility(GONE);
        } else {
            checkTimeView.setText(DateUtils.formatDateTime(report.getCreatedTime()));
            scoreContainer.setVisibility(GONE);
            unfinishedView.setVisibility(VISIBLE);
        }
    }

    private CharSequence buildTitle(BriefReport report) {
        // A null or empty paper name becomes "", so the title is never null.
        String textTitle = StringUtils.isEmpty(report.getPaperName()) ? "" : report.getPaperName();

        if (!report.hasVideo()) {
            return textTitle;
        }

        // For a video report the text becomes icon, space, title: e.g. "Essay A" gives 9 chars,
        // where index 0 holds the icon span.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Drawable d = Utils.getApp().getResources().getDrawable(R.drawable.vip_video_icon);
        // A drawable starts with empty bounds, so without this the icon would take no space when
        // drawn.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        VerticalCenterImageSpan span = new VerticalCenterImageSpan(d);
        ssb.append(" ");
        // The span covers only the placeholder space at index 0, so the image replaces that one
        // character.
        ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(" ").append(textTitle);
        return ssb;
    }
}
