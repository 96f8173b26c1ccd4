/*
 * Lists task templates as clickable rows and forwards taps, with the row position and template, to
 * one listener shared by all rows. setTemplates only stores the list, so the caller must notify
 * the adapter; a null list shows no rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.studyplan.data.TaskTemplate;

import java.util.List;

public class TaskTemplateAdapter extends RecyclerView.Adapter {
    private List<TaskTemplate> templates;
    TaskTemplateViewHolder.OnTemplateClickListener listener;

    public TaskTemplateAdapter(TaskTemplateViewHolder.OnTemplateClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every row uses the template layout.
        return new TaskTemplateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TaskTemplateViewHolder) holder).bind(position, templates.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    public void setTemplates(List<TaskTemplate> templates) {
        this.templates = templates;
    }

    public static class TaskTemplateViewHolder extends RecyclerView.ViewHolder {

        TaskTemplateViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_template_item,
                    parent, false));
        }

        /**
         * Type 2 templates show the custom marker. A disabled template disables both the row and
         * its title so both render that state, and Android doesn't deliver taps on a disabled row
         * to the click listener.
         */
        void bind(int position, TaskTemplate data, OnTemplateClickListener listener) {
            itemView.findViewById(R.id.task_template_custom)
                    .setVisibility(2 == data.type ? View.VISIBLE : View.GONE);
            TextView title = itemView.findViewById(R.id.task_template_title);
            title.setText(data.title);
            itemView.setEnabled(data.enable);
            title.setEnabled(data.enable);
            itemView.setOnClickListener(v -> dispatchClick(listener, position, data, v));
        }

        private static void dispatchClick(OnTemplateClickListener listener, int position, TaskTemplate data, View view) {
            // A null listener makes taps do nothing.
            if (listener != null) {
                listener.onClick(position, data);
            }
        }

        public interface OnTemplateClickListener {
            void onClick(int position, TaskTemplate data);
        }
    }
}
