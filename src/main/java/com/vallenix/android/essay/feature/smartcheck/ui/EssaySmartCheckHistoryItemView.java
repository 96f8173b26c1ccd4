/*
 * Shows one brief report as a list row. init inflates the row layout and caches its child views,
 * and bindReport relies on those cached views. bindReport sets the title through buildTitle, then
 * picks a state from isSubmitted: the review time with the score container shown, or the creation
 * time with the unfinished marker shown. Each branch sets both visibilities, so a reused row never
 * keeps the other state's views.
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

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.BriefReport;

import org.apache.commons.lang3.StringUtils;

import java.text.DecimalFormat;

import unnamed.DateUtils;
import unnamed.R;
import unnamed.VerticalCenterImageSpan;

/**
 * Row for one paper report in the smart check history: the paper name (after a video icon when
 * the paper has a video), then the review time and score once checked, or the creation time and
 * the unfinished marker before.
 */
public class EssaySmartCheckHistoryItemView extends FbLinearLayout {
    private TextView paperTitleView;
    private TextView checkTimeView;
    private TextView scoreView;
    private ViewGroup scoreContainer;
    private TextView unfinishedView;

    public EssaySmartCheckHistoryItemView(Context context) {
        super(context);
    }

    public EssaySmartCheckHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssaySmartCheckHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(R.layout.essay_history_smart_check_item_view, this);
        paperTitleView = findViewById(R.id.paper_title);
        checkTimeView = findViewById(R.id.check_time);
        scoreView = findViewById(R.id.score_view);
        scoreContainer = findViewById(R.id.score_container);
        unfinishedView = findViewById(R.id.unfinished_view);
    }

    public void bindReport(BriefReport report) {
        paperTitleView.setText(buildTitle(report));
        if (report.isSubmitted()) {
            checkTimeView.setText("批改时间：" + DateUtils.formatDateTime(report.getReviewTime()));
            // Zero prints as plain "0". Other scores use pattern #.#, which keeps at most one
            // decimal and drops a trailing zero: 85.0 gives "85" and 72.46 gives "72.5".
            String score = report.getScore() == 0 ? "0" : new DecimalFormat("#.#").format(report.getScore());
            scoreView.setText(score);
            scoreContainer.setVisibility(VISIBLE);
            unfinishedView.setVisibility(GONE);
        } else {
            checkTimeView.setText("创建时间：" + DateUtils.formatDateTime(report.getCreatedTime()));
            scoreContainer.setVisibility(GONE);
            unfinishedView.setVisibility(VISIBLE);
        }
    }

    private CharSequence buildTitle(BriefReport report) {
        // A null or empty paper name is treated as an empty string.
        String name = StringUtils.isEmpty(report.getPaperName()) ? "" : report.getPaperName();
        if (!report.hasVideo()) {
            return name;
        }
        // The leading space is a placeholder for the image span, which covers only index 0. The
        // space appended next separates the icon from the name.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        Drawable icon = getResources().getDrawable(R.drawable.vip_video_icon);
        // An image span draws the drawable within its bounds, and a drawable loaded from resources
        // starts with empty bounds, so the icon is given its intrinsic size here.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        ssb.setSpan(new VerticalCenterImageSpan(icon), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(" ").append(name);
        return ssb;
    }
}
