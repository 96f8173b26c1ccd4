/*
 * Lists the papers of one sprint, whose type and id come from the bundle built by newArguments,
 * and opens a tapped paper either as a new sprint exercise or by resuming its unsubmitted one.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;

import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.PaperListRequest;
import unnamed.SprintPaperListRequest;
import unnamed.ActivityLauncher2;

public class SprintPapersFragment extends BasePapersFragment {
    @Override
    protected void openPaper(Paper paper) {
        if (paper.getExercise() == null || paper.getExercise().isSubmitted()) {
            // A paper with no exercise or a submitted one gets a new exercise built from the
            // sprint type, sprint id and paper id.
            int type = getArguments().getInt("type");
            int sprintId = getArguments().getInt("sprint_id");
            ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(), CreateExerciseApi.CreateExerciseForm.genSprintForm(type, sprintId, paper.getId()));
        } else {
            ActivityLauncher2.openQuestion(getActivity(), getCourseId(), paper.getExercise().getId());
        }
    }

    @Override
    protected PaperListRequest createPapersApi(int type, ApiCallback<List<Paper>> callback) {
        // Reads sprint_id from the arguments, so the fragment needs a bundle from newArguments
        // before its list is requested.
        int sprintId = getArguments().getInt("sprint_id");
        return new SprintPaperListRequest(getCourseId(), sprintId, type, callback) {
        };
    }

    public static Bundle newArguments(int type, int sprintId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("sprint_id", sprintId);
        return bundle;
    }
}
