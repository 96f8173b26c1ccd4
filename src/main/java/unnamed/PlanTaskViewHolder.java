/*
 * Shows one plan task with a status that depends on its state: a completion icon when finished, an
 * enter icon for unfinished type-2 tasks, otherwise the status text. A click on an unfinished
 * type-2 task logs an event and opens a timed-task route built from frog, planId and the task's
 * id, title and duration. Any other task with a non-empty url logs a different event and opens
 * that url after its first "/default" becomes "/".
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.studyplan.data.Task;

/**
 * 计划的普通任务item
 */
class PlanTaskViewHolder extends RecyclerView.ViewHolder {

    public PlanTaskViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false));
    }

    void bind(String frog, long planId, Task item) {
        TaskViewHelper.bindTaskItem(itemView, item);
        View statusText = itemView.findViewById(R.id.task_item_status_text);
        ImageView statusIcon = itemView.findViewById(R.id.task_item_status_icon);
        // The finished check comes first, so a finished type-2 task shows the complete icon rather
        // than the enter icon.
        if (item.finished) {
            statusText.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.studyplan_task_complete);
            statusIcon.setVisibility(View.VISIBLE);
        } else if (2 == item.type) {
            statusText.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.studyplan_task_enter);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(v -> handleClick(item, frog, planId, v));
    }

    private void handleClick(Task item, String frog, long planId, View v) {
        if (2 == item.type) {
            // Finished type-2 tasks ignore clicks and never fall through to the url branch.
            if (item.finished) {
                return;
            }
            Statistics2.logEventWithId(30040408L);
            // Example: frog "x", planId 7, id 3, title "T", duration 600 open
            // "/x/studyplan/7/timetask/3?title=T&elapsedSecond=600".
            Router.getInstance().open(itemView.getContext(), String.format("/%s/studyplan/%s/timetask/%s?title=%s&elapsedSecond=%s", frog, planId,
                    item.id, item.title, item.duration));
            return;
        }
        if (!CollectionUtils.isEmpty(item.url)) {
            Statistics2.logEventWithId(30040406L);
            // 去掉路径中的default
            String url = item.url;
            // replaceFirst treats its argument as a regex, but "/default" has no special
            // characters, so only the first literal match changes; "/course/default" becomes
            // "/course/".
            url = url.replaceFirst("/default", "/");
            Router.getInstance().open(itemView.getContext(), url);
        }
    }
}
