/*
 * Binds one history row to a Plan, showing its title, formatted creation date, completion percent
 * as text and bar, and a click that routes by the plan's running state. The route prefix comes in
 * through the constructor and is stored for later clicks.
 */
package com.vallenix.android.studyplan.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.vallenix.android.studyplan.data.Plan;

import unnamed.Router;
import unnamed.TaskViewHelper;

public class HistoryItemViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView title;
    @BindView
    TextView time;
    @BindView
    TextView progressText;
    @BindView
    RoundCornerProgressBar progressBar;
    private String kePrefix;

    public HistoryItemViewHolder(String kePrefix, View itemView) {
        super(itemView);
        // Fills the @BindView fields through the generated binding, so bind() must not run before
        // the constructor finishes.
        ButterKnife.bind(this, itemView);
        this.kePrefix = kePrefix;
    }

    public void bind(final Plan plan) {
        title.setText(plan.title);
        time.setText(TaskViewHelper.formatDate(plan.createTime));
        // The fraction is scaled and truncated, then %% adds a literal percent sign, e.g. progress
        // 0.756 gives 75 followed by a percent sign.
        progressText.setText(String.format("完成度%d%%", (int)(plan.progress * 100)));
        // The bar gets the untruncated product (75.6 in the example above), so the bar and the
        // text can differ by under one point.
        progressBar.setProgress(plan.progress * 100);
        // Replaced on every bind because recycled holders are reused for other plans; the lambda
        // captures this binding's plan.
        itemView.setOnClickListener(v -> {
            openPlanPage(plan, v);
        });
    }

    // A running plan opens its detail page, a finished one its report.
    private void openPlanPage(Plan plan, View v) {
        if (plan.running) {
            Router.getInstance().open(itemView.getContext(), String.format("/%s/studyplan/%s/detail", this.kePrefix, plan.id));
        } else {
            Router.getInstance().open(itemView.getContext(), String.format("/%s/studyplan/%s/report", this.kePrefix, plan.id));
        }
    }
}
