/*
 * Binds an extend-type exercise step. After the base lock handling, an unlocked step gets a start
 * or view-report button in the content container, inflated when first needed.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

class ExtendStepHolder extends LockableStepHolder {
    public ExtendStepHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bind(CampSummary campSummary, CampReportStep step, Transformer<CampReportStep, Boolean> listener) {
        super.bind(campSummary, step, listener);
        bindExtendStep(step, listener, (ViewGroup) itemView.findViewById(R.id.content_container));
    }

    /**
     * Public and static so it can fill any container. It does nothing for other step types and
     * hides the container while the step is locked.
     */
    public static void bindExtendStep(CampReportStep step, Transformer<CampReportStep, Boolean> listener, ViewGroup container) {
        if (!TextUtils.equals("extend", step.getType())) {
            return;
        }
        container.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (!step.isUnLocked()) {
            return;
        }
        bindExtendButton(step, listener, container);
    }

    private static void bindExtendButton(CampReportStep step, Transformer<CampReportStep, Boolean> listener, ViewGroup container) {
        TextView startExercise = (TextView) container.findViewById(R.id.start_exercise);
        // A missing button means the item's layout is not there yet, so the container is cleared
        // and that layout is added. The item is then cast to the extend exercise type, which the
        // type check above assumes.
        if (startExercise == null) {
            container.removeAllViews();
            View view = CampStepViews.inflateItem(step.getItem(), container);
            container.addView(view);
            startExercise = (TextView) view.findViewById(R.id.start_exercise);
        }
        startExercise.setText(((CampReportStep.ExtendExerciseStepItem) step.getItem()).isExerciseFinished() ? "查看报告" : "开始练习");
        startExercise.setOnClickListener(v -> onExtendClick(listener, step, v));
    }

    private static void onExtendClick(Transformer listener, CampReportStep step, View v) {
        Boolean result = (Boolean) listener.apply(step);
    }
}
