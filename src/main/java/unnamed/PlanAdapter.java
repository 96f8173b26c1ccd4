/*
 * Lays out a study plan as a list: a ProgressViewHolder row at position 0, a TimeViewHolder row at
 * position 1 when hasProgress is true, then one TaskViewHolder row per entry of
 * plan.userPlanTasks. getItemViewType, getItemCount and the task index in onBindViewHolder all
 * depend on hasProgress, so they stay consistent only while plan.progress is the same across these
 * calls. setPlan and setTaskClickable only store values; the adapter needs notifying afterwards
 * for rows to change.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.report.ProgressViewHolder;
import com.vallenix.android.studyplan.report.TimeViewHolder;

public class PlanAdapter extends RecyclerView.Adapter {

    private Plan plan;

    /**
     * is task ui clickable
     */
    private boolean taskClickable;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 1, 2 and 3 match getItemViewType; any other value returns null.
        switch (viewType) {
            case 1:
                return new ProgressViewHolder(inflater.inflate(R.layout.report_progress, parent, false));
            case 2:
                return new TimeViewHolder(inflater.inflate(R.layout.report_time, parent, false));
            case 3:
                return new TaskViewHolder(inflater.inflate(R.layout.task_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((ProgressViewHolder) holder).bind(plan);
                break;
            case 2:
                ((TimeViewHolder) holder).bind(plan);
                break;
            // The task index subtracts the header rows: with the time row, position 2 maps to task
            // 0; without it, position 1 does.
            case 3:
                ((TaskViewHolder) holder).bind(plan.userPlanTasks.get(
                        position - (hasProgress() ? 2 : 1)), taskClickable);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the progress row whenever any rows exist.
        if (position == 0) {
            return 1;
        } else if (position == 1 && hasProgress()) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        if (plan == null) {
            return 0;
        }
        // Row count is the tasks plus one or two header rows; four tasks with progress 30 give six
        // rows, and with progress 0 give five.
        if (!hasProgress() ) {
            return plan.userPlanTasks.size() + 1;
        } else {
            return plan.userPlanTasks.size() + 2;
        }
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    /**
     * 设置是否UI可点击
     */
    public void setTaskClickable(boolean taskClickable) {
        this.taskClickable = taskClickable;
    }

    // progress不为0时才显示进度项
    private boolean hasProgress(){
        // A missing plan counts as having no progress.
        if (plan == null) {
            return false;
        }
        return plan.progress != 0;
    }
}
