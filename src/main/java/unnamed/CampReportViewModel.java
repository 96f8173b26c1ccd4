/*
 * Loads one exercise report and moves the user through its steps, publishing each outcome through
 * a LiveSubject. Every load runs getReport, then initSummary and completeSteps, then a
 * caller-supplied step, and hands the result to ResultObserver2. Step actions post progress first
 * and change local state only on success, either by marking the next step in place or by reloading
 * the whole report. Step lookups read the summary from the last emitted Result, so they do nothing
 * before a load succeeds.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;
import com.vallenix.android.training_camp.summary.CampSummaryUtils;
import com.vallenix.android.training_camp.summary.note.CampNote;

public class CampReportViewModel extends BaseViewModel {
    private final String coursePrefix;
    private final int classId;
    private final int productId;
    private final long exerciseId;

    private LiveSubject<Result> state = new LiveSubject<>();

    private int openedStepIndex;

    public CampReportViewModel(String coursePrefix, int classId, int productId, long exerciseId) {
        this.coursePrefix = coursePrefix;
        this.productId = productId;
        this.exerciseId = exerciseId;
        this.classId = classId;
    }

    public LiveData<Result> getState() {
        return state;
    }

    public void loadSummary() {
        loadWith(summary -> Observable.just(summary));
    }

    /**
     * processor runs last, on the fully prepared summary, so callers can mark a step before
     * observers see it. loadSummary passes the summary through unchanged.
     */
    void loadWith(Function<CampSummary, ObservableSource<CampSummary>> processor) {
        RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).getService(CampApi.getApiRoot(), CampApi.class)
                .getReport(coursePrefix, productId, exerciseId)
                .flatMap(this::buildSummary)
                .flatMap(CampReportViewModel::prepareSummary)
                .flatMap(processor)
                .subscribe(new ResultObserver2(state));
    }

    private ObservableSource<CampSummary> buildSummary(CampSummary summary) throws Exception {
        return CampSummaryUtils.initSummary(coursePrefix, classId, productId, summary);
    }

    private static ObservableSource<CampSummary> prepareSummary(CampSummary summary) throws Exception {
        return CampSummaryUtils.completeSteps(summary);
    }

    /**
     * Nothing is sent if the following step is already unlocked, or if an extend, warm or report
     * step is not finished. The last step has no following step, so its progress is still posted
     * and only the Result is emitted.
     */
    public void openStep(CampSummary summary, CampReportStep item) {
        //解锁后一个步骤
        int stepIndex = item.getStepIndex();
        CampReportStep nextStep = null;
        if (summary.getSteps().size() > stepIndex + 1) {
            nextStep = summary.getSteps().get(stepIndex + 1);
        }
        if (nextStep != null && nextStep.isUnLocked()) {
            return;
        }
        //是练习
        if (TextUtils.equals(item.getType(), "extend") && !((CampReportStep.ExtendExerciseStepItem) item.getItem()).isExerciseFinished()) {
            return;
        }
        if (TextUtils.equals(item.getType(), "report") && !summary.isExerciseFinished()) {
            return;
        }
        if (TextUtils.equals(item.getType(), "warm") && !((CampReportStep.WarmUpExerciseStepItem) item.getItem()).isExerciseFinished()) {
            return;
        }
        submitStepProgress(stepIndex).subscribe(new ApiObserver<Void>() {
            @Override
            public void onData(Void data) {
                // Runs only after the server call succeeds. The next step gets status 1 and is
                // marked pending on the same summary object, which is emitted again rather than
                // reloaded.
                openedStepIndex = stepIndex;
                if (summary.getSteps().size() > stepIndex + 1) {
                    CampReportStep nextStep = summary.getSteps().get(stepIndex + 1);
                    if (nextStep.getItem() != null) {
                        nextStep.getItem().setStatus(1);
                        summary.setStepPendingToOpen(stepIndex + 1);
                    }
                }
                state.setValue(new Result(1, null, summary));
            }
        });
    }

    private Observable<Void> submitStepProgress(int pos) {
        return RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO)
                .getService(CampApi.getApiRoot(), CampApi.class)
                .updateProgress(coursePrefix, productId, exerciseId, pos);
    }

    /**
     * Unlike openStep, this skips the finished checks and, once progress is posted, reloads the
     * report so the step after it is marked pending on fresh data.
     */
    public void openReportStep() {
        CampReportStep reportStep = findStep("report");
        if (reportStep == null) {
            return;
        }
        submitStepProgress(reportStep.getStepIndex()).subscribe(new ApiObserver<Void>() {
            @Override
            public void onData(Void data) {
                loadWith(summary -> markPendingStep(reportStep, summary));
            }

            private ObservableSource markPendingStep(CampReportStep reportStep, CampSummary summary) throws Exception {
                summary.setStepPendingToOpen(reportStep.getStepIndex() + 1);
                return Observable.just(summary);
            }
        });

    }

    public void finishExtendStep() {
        CampReportStep extendStep = findStep("extend");
        if (extendStep != null) {
            ((CampReportStep.ExtendExerciseStepItem) extendStep.getItem()).setExerciseFinished(true);
            openStepFromState(extendStep);
        }
    }

    public void finishWarmUpStep() {
        CampReportStep warmStep = findStep("warm");
        if (warmStep != null) {
            ((CampReportStep.WarmUpExerciseStepItem) warmStep.getItem()).setExerciseFinished(true);
            submitStepProgress(warmStep.getStepIndex()).subscribe(new ApiObserver<Void>() {
                @Override
                public void onData(Void data) {
                    loadWith(summary -> markPendingStep(warmStep, summary));
                }

                private ObservableSource markPendingStep(CampReportStep warmStep, CampSummary summary) throws Exception {
                    summary.setStepPendingToOpen(warmStep.getStepIndex() + 1);
                    return Observable.just(summary);
                }
            });

        }
    }

    public void saveStudyNote(CampNote note) {
        CampReportStep summaryStep = findStep("summary");
        if (summaryStep == null) {
            return;
        }
        CampReportStep.StudySummaryStepItem item = (CampReportStep.StudySummaryStepItem) summaryStep.getItem();
        if (item == null) {
            return;
        }
        item.setNote(note);
        // Re-emits the same Result so observers redraw with the note just set on the step item.
        state.setValue(state.getValue());
    }

    /**
     * Returns null when nothing is loaded yet or the last value carries no CampSummary.
     */
    private CampReportStep findStep(String type) {
        Result result = state.getValue();
        if (result != null && result.getData() instanceof CampSummary) {
            return ((CampSummary) result.getData()).getStepByType(type);
        }
        return null;
    }

    private void openStepFromState(CampReportStep summaryStep) {
        Result result = state.getValue();
        if (result != null && result.getData() instanceof CampSummary) {
            openStep((CampSummary) result.getData(), summaryStep);
        }
    }

    public void openNewsStep() {
        CampReportStep newsStep = findStep("news");
        if (newsStep != null) {
            openStepFromState(newsStep);
        }
    }

    /**
     * Set only by a successful openStep; stays 0 until then.
     */
    public int getOpenedStepIndex() {
        return openedStepIndex;
    }
}
