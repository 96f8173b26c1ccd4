/*
 * Binds the progress block of the plan detail list. It fills in the title and the completion
 * percent as text and bar, shows the VIP view only for members, and wires a share button that logs
 * an event and shares the plan.
 */
package com.vallenix.android.studyplan.plandetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.vallenix.android.studyplan.data.Plan;

import unnamed.Statistics2;
import unnamed.R;
import unnamed.TaskViewHelper;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView planProgressTitle;
    @BindView
    TextView planProgressText;
    @BindView
    RoundCornerProgressBar planProgressBar;
    @BindView
    Button planProgressShare;
    @BindView
    View vipView;

    public ProgressViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_detail_progress, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(String kePrefix, final Plan plan, boolean isMember) {
        vipView.setVisibility(isMember ? View.VISIBLE : View.GONE);
        planProgressTitle.setText(plan.title);
        // %s prints the truncated int, e.g. progress 0.5 gives 50 followed by a literal percent
        // sign.
        planProgressText.setText(String.format("已完成%s%%", (int)(plan.progress * 100)));
        planProgressBar.setProgress(plan.progress * 100);
        // Reattached on each bind so a recycled holder shares the plan it currently shows, not an
        // earlier one.
        planProgressShare.setOnClickListener(v -> onShareClick(kePrefix, plan, v));
    }

    private void onShareClick(String kePrefix, Plan plan, View v) {
        Statistics2.logEventWithId(30040403L);
        TaskViewHelper.sharePlan(this.itemView.getContext(), kePrefix, plan);
    }
}
