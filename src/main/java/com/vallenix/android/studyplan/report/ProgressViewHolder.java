/*
 * Fills one report row from a Plan: a title, a sequence label, a percent text and a rounded
 * progress bar, with the views injected by ButterKnife in the constructor.
 */
package com.vallenix.android.studyplan.report;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.vallenix.android.studyplan.data.Plan;

public class ProgressViewHolder extends RecyclerView.ViewHolder {

    @BindView
    TextView reportProgressTitle;
    @BindView
    TextView reportProgressSequence;
    @BindView
    TextView reportProgressText;
    @BindView
    RoundCornerProgressBar reportProgressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Plan plan){
        reportProgressTitle.setText(plan.title);
        reportProgressSequence.setText(String.format("今天第%s个计划", plan.sequence));
        // progress is read as a fraction. A value of 0.456 shows "45%" because the int cast
        // truncates, while the bar on the next line gets 45.6.
        reportProgressText.setText(String.format("%s%%", (int)(plan.progress * 100)));
        reportProgressBar.setProgress(plan.progress * 100);
    }
}
