/*
 * Binds one plan task row inflated by PlanAdapter, showing a completion icon when the task is
 * finished and the status text otherwise. Clicks do nothing unless the adapter passed clickable
 * true. Even then type-2 tasks are ignored, and other tasks with a non-empty url open it through
 * Router after the first "/default" becomes "/".
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.studyplan.data.Task;

/**
 * 计划的普通任务item
 */
class TaskViewHolder extends RecyclerView.ViewHolder {

    public TaskViewHolder(View itemView) {
        super(itemView);
    }

    void bind(Task item, boolean clickable) {
        TaskViewHelper.bindTaskItem(itemView, item);
        View statusText = itemView.findViewById(R.id.task_item_status_text);
        ImageView statusIcon = itemView.findViewById(R.id.task_item_status_icon);
        if (item.finished) {
            statusText.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.studyplan_task_complete);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        }

        // The clickable flag is captured at bind time, so a later change takes effect only when
        // the row is bound again.
        itemView.setOnClickListener(v -> handleClick(clickable, item, v));
    }

    private void handleClick(boolean clickable, Task item, View v) {
        if(!clickable) {
            return;
        }

        if (2 == item.type) {
            return;
        }
        if (!CollectionUtils.isEmpty(item.url)) {
            String url = item.url;
            url = url.replaceFirst("/default", "/");
            Router.getInstance().open(itemView.getContext(), url);
        }
    }
}
