/*
 * Static helpers that finish preparing a loaded CampSummary and hand it back as a one-item
 * Observable. initSummary sets the course details, gives each step its positions and expands
 * teacher steps. completeSteps lets each step item finish filling itself from the whole summary
 * and declares RequestAbortedException and ApiException.
 */
package com.vallenix.android.training_camp.summary;

import io.reactivex.Observable;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableSource;

public class CampSummaryUtils {
    private static List<Integer> sortOrder = new ArrayList<>();

    static {
        sortOrder.add(2);
        sortOrder.add(1);
        sortOrder.add(3);
        sortOrder.add(0);
    }

    public static ObservableSource<CampSummary> initSummary(String prefix, int courseId, int productId, CampSummary campSummary) {
        campSummary.setCourse(prefix, courseId, productId);
        // Each step gets a 1-based showIndex and a 0-based stepIndex from its list position, so
        // the third step gets 3 and 2. scrollToPendingStep adds one to stepIndex to find the
        // step's list row.
        for(int i = 0; i < campSummary.getSteps().size(); i++){
            CampReportStep reportStep = campSummary.getSteps().get(i);
            reportStep.setShowIndex(i + 1);
            reportStep.setStepIndex(i);
            // A teacher step is expanded once the step after it is unlocked.
            if(TextUtils.equals(reportStep.getType(), "teacher") && i + 1 < campSummary.getSteps().size() && campSummary.getSteps().get(i + 1).isUnLocked()){
                CampReportStep.TeacherStepItem stepItem = (CampReportStep.TeacherStepItem) reportStep.getItem();
                stepItem.setExpand(true);
            }
        }
        return Observable.just(campSummary);
    }

    public static ObservableSource<CampSummary> completeSteps(
            CampSummary summary
    ) throws RequestAbortedException, ApiException {
        for (CampReportStep step : summary.getSteps()) {
            // Steps with no item are skipped.
            if (step.getItem() != null) {
                step.getItem().complete(summary);
            }
        }
        return Observable.just(summary);
    }

    public static class ExerciseInfo extends BaseData {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_MIX    = 1;

        /**
         * Starts at -1, which matches neither TYPE_NORMAL nor TYPE_MIX.
         */
        private int type = -1;

        public int getType() {
            return type;
        }
    }
}
