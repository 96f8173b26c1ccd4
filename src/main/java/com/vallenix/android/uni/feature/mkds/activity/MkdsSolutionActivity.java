/*
 * Shows mock exam solutions in a mode that is read-only, not persisted and flagged as a non-normal
 * source. The position id from the launching intent is handed both to the shared repository's
 * version supplier and to the question fetcher, so questions and notes are resolved for that
 * position.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.os.Bundle;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.activity.question.SolutionActivity;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;

import unnamed.MkdsExerciseRepository;
import unnamed.MkdsQuestionWithSolutionFetcher;
import unnamed.QuestionDataCache;
import unnamed.QuestionWithSolutionLoader;

public class MkdsSolutionActivity extends SolutionActivity {
    protected long positionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set for anything that call triggers;
        // a missing extra gives 0.
        positionId = getIntent().getLongExtra("position.id", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public QuestionDataCache getNoteCache() {
        MkdsExerciseRepository repository = MkdsExerciseRepository.getInstance();
        // Re-points the shared repository's supplier at this activity's position id; the lambda
        // captures this activity directly.
        repository.setVersionSupplier(v -> getPositionId(v));
        return repository;
    }

    private Long getPositionId(Void v) {
        return positionId;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    public boolean isNormalSource() {
        return false;
    }

	@Override
    public Bundle buildMoreArgs(int index, int questionId) {
		return QuestionMoreDialogFragment.newSimpleArgs(getCourseId(), questionId, index);
	}

    public QuestionWithSolutionLoader createQuestionFetcher(int appCourseId, int exerciseId, int[] questionIds) {
        // Passes the exerciseId argument and also the activity's own exerciseId field, together
        // with the position id.
        return new MkdsQuestionWithSolutionFetcher(appCourseId, exerciseId, questionIds, this.exerciseId, positionId);
    }

    @Override
    public Exercise loadExercise(String solutionVersion) throws RequestAbortedException, ApiException {
        // Calling getNoteCache here re-applies the position id supplier before the exercise and
        // the user's answers are fetched.
        return ((MkdsExerciseRepository) getNoteCache()).getExerciseWithUserAnswers(getCourseId(), exerciseId, solutionVersion);
    }
}
