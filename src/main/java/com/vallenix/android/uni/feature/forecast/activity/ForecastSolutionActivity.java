/*
 * Adapts the Mkds solution screen to forecast jams. Notes and exercise data come from the shared
 * forecast loader, whose supplier returns this activity's positionId. Questions load through
 * ForecastDataLoader with the exercise id and position id.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.activity.MkdsSolutionActivity;

import unnamed.ForecastExerciseLoader;
import unnamed.ForecastDataLoader;
import unnamed.QuestionDataCache;
import unnamed.QuestionWithSolutionLoader;

public class ForecastSolutionActivity extends MkdsSolutionActivity {

    @Override
    public QuestionDataCache getNoteCache() {
        ForecastExerciseLoader loader = ForecastExerciseLoader.getInstance();
        // Replaces any supplier set earlier on the shared loader, such as the report screen's, and
        // holds a strong reference to this activity.
        loader.setVersionSupplier(v -> getPositionId(v));
        return loader;
    }

    private Long getPositionId(Void v) {
        return positionId;
    }

    @Override
    public QuestionWithSolutionLoader createQuestionFetcher(int courseId, int exerciseId, int[] questionIds) {
        return new ForecastDataLoader(courseId, exerciseId, questionIds, this.exerciseId, positionId);
    }

    @Override
    public Exercise loadExercise(String paperId) throws RequestAbortedException, ApiException {
        // Loads the exercise together with the user's answers for the given paper id.
        return ForecastExerciseLoader.getInstance().getExerciseWithUserAnswers(getCourseId(), exerciseId, paperId);
    }
}
