/*
 * Shows how a plan's time was split across its tasks: a PercentCircleView ring weighted by task
 * duration, the total hours and minutes, and a three-column grid listing each task with a colored
 * dot and its percent. bind computes the weights and totals and writes each task's timePercent. It
 * then passes the same task list to TaskAdapter, whose cells read that field. Dot colors come from
 * PercentCircleView.getColor by grid position.
 */
package com.vallenix.android.studyplan.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.data.Task;

import java.util.List;

import unnamed.R;

/**
 * 用时分析
 */
public class TimeViewHolder extends RecyclerView.ViewHolder {
    @BindView
    PercentCircleView percentCircleView;
    @BindView
    RecyclerView recyclerView;
    @BindView
    TextView totalHourView;
    @BindView
    TextView totalMinView;

    TaskAdapter adapter;

    public TimeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        adapter = new TaskAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Durations are treated as seconds. Tasks of 1800 and 5400 give a total of 7200, shown as 2
     * hours and 0 minutes, with timePercent 25 and 75.
     */
    public void bind(Plan plan){
        float[] roles = new float[plan.userPlanTasks.size()];

        float totalDuration = 0;

        for (int i = 0; i < plan.userPlanTasks.size(); ++i){
            roles[i] = plan.userPlanTasks.get(i).duration;
            totalDuration += roles[i];
        }

        percentCircleView.setData(roles);

        totalHourView.setText((int)(totalDuration / 3600) % 25 + "");  // 如果超过24小时后面的小时不要了
        totalMinView.setText((int)(totalDuration % 3600 / 60) + "");

        // timePercent is written onto the plan's own Task objects, which the adapter then
        // displays.
        for (Task task: plan.userPlanTasks){
            task.timePercent = task.duration * 100.0F / totalDuration;
        }
        adapter.setTasks(plan.userPlanTasks);
        adapter.notifyDataSetChanged();
    }

    static class InnerViewHolder extends RecyclerView.ViewHolder{

        @BindView
        View dotView;

        @BindView
        TextView titleView;

        @BindView
        TextView percentView;

        public InnerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int index, Task task){
            dotView.setBackgroundColor(PercentCircleView.getColor(index));
            titleView.setText(task.title);
            // Rounding up means 33.3 shows as "34%", so the shown percents can add up to more than
            // 100.
            percentView.setText(String.format("%d%%", (int)Math.ceil(task.timePercent)));
        }
    }

    /**
     * setTasks must run before the grid asks for its item count, since tasks starts out null.
     */
    static class TaskAdapter extends RecyclerView.Adapter{

        private List<Task> tasks;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_time_item, parent, false);
            return new InnerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InnerViewHolder innerViewHolder = (InnerViewHolder) holder;
            // The position doubles as the palette index for the dot color.
            innerViewHolder.bind(position, tasks.get(position));
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        public void setTasks(List<Task> tasks) {
            this.tasks = tasks;
        }
    }

}
