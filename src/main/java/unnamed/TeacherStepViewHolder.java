/*
 * Binds a teacher step of the camp report. Binding does nothing unless the step type is "teacher".
 * A locked step hides the content container, while an unlocked one gets the teacher view (name,
 * description, avatar and review text), added once and reused on later binds. The review starts
 * capped at three lines with an expand control, and the expanded flag stored on the item keeps it
 * open across rebinds.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

class TeacherStepViewHolder extends LockableStepHolder {
    public TeacherStepViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bind(CampSummary summary,
                        CampReportStep step,
                        Transformer<CampReportStep, Boolean> requestCallback) {
        super.bind(summary, step, requestCallback);
        ViewGroup contentContainer = itemView.findViewById(R.id.content_container);
        bindTeacherStep(step, requestCallback, contentContainer);
    }

    private static void bindTeacherStep(final CampReportStep step,
                                        final Transformer<CampReportStep, Boolean> requestCallback,
                                        ViewGroup contentContainer) {
        // For other step types, the container's visibility and content are left as they were.
        if (!TextUtils.equals("teacher", step.getType())) {
            return;
        }
        contentContainer.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (!step.isUnLocked()) {
            return;
        }

        fillTeacherView(step, requestCallback, contentContainer);
    }

    private static void fillTeacherView(final CampReportStep step,
                                        Transformer<CampReportStep, Boolean> requestCallback,
                                        ViewGroup contentContainer) {

        View teacherView;
        // Any existing first child is taken to be the teacher view inflated on an earlier bind, so
        // rebinding does not stack views.
        if (contentContainer.getChildCount() > 0) {
            teacherView = contentContainer.getChildAt(0);
        } else {
            teacherView = CampStepViews.inflateItem(step.getItem(), contentContainer);
            contentContainer.addView(teacherView);
        }
        // The cast relies on the type check above; a "teacher" step is expected to carry a
        // TeacherStepItem.
        final CampReportStep.TeacherStepItem item =
                (CampReportStep.TeacherStepItem)step.getItem();
        TextView name = teacherView.findViewById(R.id.name);
        name.setText(item.getName());
        TextView desc = teacherView.findViewById(R.id.desc);
        desc.setText(item.getDesc());
        ImageLoader.with(contentContainer).load(item.getAvatarUrl())
                .into((ImageView) teacherView.findViewById(R.id.avatar));
        final TextView review = teacherView.findViewById(R.id.review);
        final View expandGroup = teacherView.findViewById(R.id.expand_group);
        if (!step.isUnLocked()) {
            review.setVisibility(View.GONE);
            expandGroup.setVisibility(View.GONE);
        } else {
            review.setVisibility(View.VISIBLE);
            expandGroup.setVisibility(View.VISIBLE);
            review.setText(item.getContent());
            // Expanded items show the full review and no expand control.
            if (item.isExpand()) {
                expandGroup.setVisibility(View.GONE);
                review.setMaxLines(Integer.MAX_VALUE);
            } else {
                expandGroup.setVisibility(View.VISIBLE);
                review.setMaxLines(3);
                teacherView.findViewById(R.id.expand).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the flag first so the host sees the change through requestCallback,
                        // then expands the views in place; without the flag, a rebind would
                        // collapse the review again.
                        item.setExpand(true);
                        requestCallback.apply(step);
                        expandGroup.setVisibility(View.GONE);
                        review.setMaxLines(Integer.MAX_VALUE);
                    }
                });
            }
        }
    }
}
