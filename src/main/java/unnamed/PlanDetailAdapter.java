/*
 * Shows one plan as a fixed sequence of rows: a progress header at position 0, the plan sequence
 * at 1, one row per user plan task, and the quote as the last row. getItemViewType maps positions
 * to types 1 to 4, and onCreateViewHolder and onBindViewHolder switch on the same numbers. setPlan
 * and setShowFinished only store values, so the caller must notify the adapter to redraw.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.plandetail.ProgressViewHolder;

public class PlanDetailAdapter extends RecyclerView.Adapter {
    private Plan plan;
    private String coursePrefix;
    private boolean showFinished;

    public PlanDetailAdapter(String coursePrefix) {
        this.coursePrefix = coursePrefix;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new ProgressViewHolder(parent);
            case 2:
                return new PlanSequenceViewHolder(parent);
            case 3:
                return new PlanTaskViewHolder(parent);
            case 4:
                return new AphorismViewHolder(parent);
        }
        // Any other type gets a plain empty View holder, since this method must not return null.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ((ProgressViewHolder) holder).bind(coursePrefix, plan, showFinished);
                break;
            case 2:
                ((PlanSequenceViewHolder) holder).bindSequence(plan.sequence);
                break;
            // Two rows precede the tasks, so position 2 is task 0.
            case 3:
                ((PlanTaskViewHolder) holder).bind(coursePrefix, plan.id,
                        plan.userPlanTasks.get(position - 2));
                break;
            case 4:
                ((AphorismViewHolder) holder).bindAphorism(plan.quote);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so the final row is always the quote: with 2 tasks the count is 5, giving
        // types 1, 2, 3, 3, 4; with no tasks the rows are 1, 2, 4.
        if (position == getItemCount() - 1) {
            return 4;
        }

        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            // case 2... task list
            default:
                return 3;
        }
    }

    @Override
    public int getItemCount() {
        // No plan means no rows; once a plan is set, its userPlanTasks list must not be null.
        return plan == null ? 0 : plan.userPlanTasks.size() + 3;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setShowFinished(boolean showFinished) {
        this.showFinished = showFinished;
    }
}
