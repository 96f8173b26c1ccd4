/*
 * Shows one Plan as a RecyclerView list: a title row at position 0, then either a single tip row
 * when the plan has no tasks or one row per entry in plan.userPlanTasks. getItemCount and
 * getItemViewType derive the rows from the plan, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it, mapping position p to task p − 1. The title row edits plan.title
 * and plan.isEditing in place and covers the activity's content below the row with a mask view
 * while editing. Edit and delete taps on task rows go to the TaskActionListener passed to the
 * constructor.
 */
package com.vallenix.android.studyplan.edit;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.data.Task;

import unnamed.KeyboardUtils;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.R;
import unnamed.TaskViewHelper;

class PlanAddapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The plan being shown; null gives an empty list. Every bind reads it directly.
     */
    Plan plan;

    private TaskViewHolder.TaskActionListener taskActionListener;

    public PlanAddapter(TaskViewHolder.TaskActionListener taskActionListener) {
        this.taskActionListener = taskActionListener;
    }

    /**
     * Only stores the reference and does not notify observers, so the RecyclerView keeps its old
     * rows until the caller refreshes the adapter.
     */
    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    /**
     * Title row holder. Edit state lives in the Plan (title, isEditing) rather than in the holder,
     * so a holder rebound to the plan restores edit mode from it.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        //BindViews
        @BindView
        EditText planTitle;
        @BindView
        ImageView planTitleEdit;
        @BindView
        TextView planTitleConfirm;

        TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_edit_title, parent, false));
            ButterKnife.bind(this, itemView);
        }

        void bind(Plan plan) {
            // An empty title is replaced with the current date, formatted by TaskViewHelper,
            // followed by a fixed suffix, and the result is written back into the plan. After a
            // bind, plan.title is therefore non-empty.
            if (CollectionUtils.isEmpty(plan.title)) {
                plan.title = String.format("%s学习计划", TaskViewHelper.formatDate(System.currentTimeMillis()));
            }
            planTitle.setText(plan.title);
            // Applied on every bind so that a recycled holder, mask included, matches the plan's
            // isEditing flag.
            setEditing(plan.isEditing);
            // The listeners capture this plan and are set again on each bind, so a recycled holder
            // acts on the plan it currently shows.
            planTitleEdit.setOnClickListener(view -> onEditClicked(plan, view));
            planTitleConfirm.setOnClickListener(view -> onConfirmClicked(plan, view));
        }

        private void onEditClicked(Plan plan, View view) {
            enterEditMode(plan);
        }

        private void onConfirmClicked(Plan plan, View view) {
            confirmTitle(plan);
        }

        private void enterEditMode(Plan plan) {
            plan.isEditing = true;
            setEditing(plan.isEditing);
            // With an Activity context the keyboard is requested at activity level; otherwise it
            // is requested for the title field itself.
            Context context = planTitleEdit.getContext();
            if (context instanceof Activity) {
                KeyboardUtils.showSoftInput((Activity) context);
            } else {
                KeyboardUtils.showSoftInputFor(planTitle);
            }
            // Puts the cursor after the last character. The text in the field came from plan.title
            // when the row was bound.
            planTitle.setSelection(plan.title.length());
        }

        private void confirmTitle(Plan plan) {
            // Stores the field's text as typed. If it is empty, the next bind fills in the dated
            // default title.
            plan.title = planTitle.getEditableText().toString();
            plan.isEditing = false;
            setEditing(plan.isEditing);
        }

        /**
         * Editing enables the field, shows confirm and shows the mask. Display disables the field,
         * shows the edit icon and hides the mask, so only one of the two icons is visible at a
         * time.
         */
        private void setEditing(boolean editing) {
            if (editing) {
                planTitle.setEnabled(true);
                planTitleEdit.setVisibility(View.GONE);
                planTitleConfirm.setVisibility(View.VISIBLE);
                showMask();
            } else {
                planTitle.setEnabled(false);
                planTitleEdit.setVisibility(View.VISIBLE);
                planTitleConfirm.setVisibility(View.GONE);
                hideMask();
            }
        }

        /**
         * Reuses a mask already in the activity's content frame, found by tag, and creates one
         * only when none exists. Without an Activity context it does nothing.
         */
        private void showMask() {
            FrameLayout rootLayout = findContentLayout();
            if (rootLayout == null) {
                return;
            }
            View mask = rootLayout.findViewWithTag(getMaskTag());
            if (mask == null) {
                addMask(rootLayout, itemView, getMaskTag());
            } else {
                mask.setVisibility(View.VISIBLE);
            }
        }

        private void hideMask() {
            FrameLayout rootLayout = findContentLayout();
            if (rootLayout == null) {
                return;
            }
            View mask = rootLayout.findViewWithTag(getMaskTag());
            if (mask != null) {
                mask.setVisibility(View.GONE);
            }
        }

        /**
         * The class name is the tag, so every title holder in one activity shares a single mask
         * view.
         */
        private static String getMaskTag() {
            return TitleViewHolder.class.getName();
        }

        /**
         * Returns the activity's content frame. A context that is not an Activity yields null, and
         * both mask methods then return early.
         */
        private FrameLayout findContentLayout() {
            if (!(itemView.getContext() instanceof Activity)) {
                return null;
            }
            return ((Activity) itemView.getContext()).findViewById(android.R.id.content);
        }

        private void addMask(FrameLayout rootLayout, View targetView, String tag) {
            View mask = new View(rootLayout.getContext());
            mask.setBackgroundResource(R.color.mask_bg);
            mask.setTag(tag);
            rootLayout.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mask.getLayoutParams();
            // The mask is bottom-anchored, and its top margin is the top of the row's parent plus
            // the row's measured height, minus 10dp. Example: parent top 200px, row height 150px
            // and 10dp = 30px give a margin of 320px, so the mask overlaps the row's last 30px and
            // covers everything below.
            params.gravity = Gravity.BOTTOM;
            params.topMargin = ((View) targetView.getParent()).getTop() + targetView.getMeasuredHeight()
                    - DensityUtils.dpToPx(10.0F);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types: 1 is the title, 2 is the empty-list tip and 3 is a task. The tip uses an
        // anonymous holder that needs no binding.
        switch (viewType) {
            case 1:
                return new TitleViewHolder(parent);
            case 2:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.plan_edit_task_tip, parent, false)) {
                };
            case 3:
                return new TaskViewHolder(parent);
        }
        // Any other view type gets a blank view instead of an exception.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 1:
                ((TitleViewHolder) holder).bind(plan);
                break;
            case 2:
                //nothing to do.
                break;
            // Task rows start after the title, so the task index is position − 1. For example,
            // position 3 binds userPlanTasks.get(2), while the listener still receives the adapter
            // position.
            case 3:
                ((TaskViewHolder) holder).bind(position, plan.userPlanTasks.get(position - 1), taskActionListener);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // No plan gives 0 rows. No tasks gives 2 rows (title and tip). Otherwise the count is 1
        // plus the task count, e.g. three tasks give 4 rows.
        if (plan == null) {
            return 0;
        }
        if (isEmpty()) {
            return 2;
        }
        return 1 + plan.userPlanTasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the position is 0 and whether the task list is empty,
        // matching getItemCount; with no tasks, position 1 is the tip.
        if (position == 0) {
            return 1;
        }
        if (isEmpty()) {
            return 2;
        }
        return 3;
    }

    private boolean isEmpty() {
        return plan == null || plan.userPlanTasks.size() == 0;
    }

    /**
     * Row for one task: icon, title, optional description, and edit and delete icons.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {

        @BindView
        TextView titleView;
        @BindView
        TextView descView;
        @BindView
        ImageView taskItemEdit;
        @BindView
        ImageView taskItemDelete;
        @BindView
        ImageView iconView;

        public TaskViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_edit_task_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, Task task, TaskActionListener listener) {
            // The default image serves as both placeholder and error image, so the icon slot is
            // filled while loading and when loading fails.
            ImageLoader.with(iconView)
                    .load(task.icon)
                    .apply(new ImageOptions().placeholder(R.drawable.vallenix_default_img)
                            .error(R.drawable.vallenix_default_img))
                    .into(iconView);
            // The listeners capture the position given at bind time, which is the adapter position
            // and one more than the task index.
            taskItemEdit.setOnClickListener(view -> notifyEdit(listener, position, task, view));
            taskItemDelete.setOnClickListener(view -> notifyDelete(listener, position, task, view));
            titleView.setText(task.title);
            // The title's bottom constraint follows the description. With none, the title is tied
            // to the row root's bottom; otherwise the constraint is unset. Both branches set it,
            // so a recycled row never keeps the previous task's value.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            if (CollectionUtils.isEmpty(task.description)) {
                descView.setVisibility(View.GONE);
                params.bottomToBottom = R.id.task_item_root;
            } else {
                descView.setText(task.description);
                descView.setVisibility(View.VISIBLE);
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            }
        }

        private static void notifyEdit(TaskActionListener listener, int position, Task task, View view) {
            listener.onEdit(position, task);
        }

        private static void notifyDelete(TaskActionListener listener, int position, Task task, View view) {
            listener.onDelete(position, task);
        }

        /**
         * Both methods have empty defaults, so a listener may override just one of them.
         */
        interface TaskActionListener {

            default void onEdit(int position, Task task) {
            }

            default void onDelete(int position, Task task) {
            }
        }
    }
}
