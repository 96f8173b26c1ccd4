/*
 * Binds a warm-up exercise step. Every bind marks the row activated and sets up the more button,
 * whose tap calls requestCallback with the step. The result area is shown only when the exercise
 * is finished. It is inflated into the content container once and shows the correct ratio as a
 * whole percentage and the elapsed time in minutes.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class WarmUpStepViewHolder extends LockableStepHolder {
    WarmUpStepViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bind(CampSummary summary,
                        CampReportStep step,
                        Transformer<CampReportStep, Boolean> requestCallback) {
        super.bind(summary, step, requestCallback);
        itemView.setActivated(true);
        bindMoreButton(step, requestCallback);
        ViewGroup viewById = itemView.findViewById(R.id.content_container);
        final CampReportStep.WarmUpExerciseStepItem item =
                (CampReportStep.WarmUpExerciseStepItem)step.getItem();
        // Visibility follows the exercise-finished flag, not the unlock flag used by the other
        // step holders.
        viewById.setVisibility(item.isExerciseFinished() ? View.VISIBLE : View.GONE);
        if (!item.isExerciseFinished()) {
            return;
        }

        ViewBinder3 binder = new ViewBinder3(viewById);
        TextView warmUpTextView = binder.findView(R.id.right_text);
        if (warmUpTextView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewById.getContext());
            View content = inflater.inflate(R.layout.camp_summary_warmup, viewById, false);
            viewById.addView(content);
        }
        // "%.0f" rounds the ratio times 100, so 0.856 shows "86"; toMinutes truncates, so 150
        // seconds shows "2".
        binder.setText(R.id.right_text,
                String.format(Locale.CHINESE, "%.0f", item.getCorrectRatio() * 100))
                .setText(R.id.done_text, String.valueOf(TimeUnit.SECONDS.toMinutes(item.getElapsedTime())));
        bindCorrectTitle(summary, binder);
    }

    private void bindCorrectTitle(CampSummary summary, ViewBinder3 binder) {
        // Only the "shenlun" course prefix replaces the right title; other prefixes keep the
        // layout's text.
        if (TextUtils.equals(summary.getCoursePrefix(), "shenlun")) {
            binder.setText(R.id.right_title, "得分率");
        }
    }

    private void bindMoreButton(final CampReportStep step,
                                final Transformer<CampReportStep, Boolean> requestCallback) {
        TextView moreButton = itemView.findViewById(R.id.more);
        CampReportStep.WarmUpExerciseStepItem item =
                (CampReportStep.WarmUpExerciseStepItem)step.getItem();
        // The label switches between viewing the report for a finished exercise and starting
        // practice otherwise.
        moreButton.setText(item.isExerciseFinished() ? "查看报告" : "开始练习");
        moreButton.setVisibility(View.VISIBLE);

        moreButton.setOnClickListener(view -> onMoreClick(requestCallback, step, view));
    }

    private static void onMoreClick(final Transformer<CampReportStep, Boolean> requestCallback,
                                    final CampReportStep step,
                                    View v) {
        // The result is not used; the tap only hands the step to the host.
        Boolean success = requestCallback.apply(step);
    }
}
