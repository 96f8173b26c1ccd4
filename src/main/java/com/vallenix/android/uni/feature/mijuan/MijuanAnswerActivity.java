/*
 * Runs the answer screen for one paper: onCreate requires a nonzero "paper.id" extra, getExercise
 * either creates a new exercise from that paper or loads the existing one through the superclass,
 * and saveAnswerCache opens the exercise's report instead.
 */
package com.vallenix.android.uni.feature.mijuan;

import android.os.Bundle;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.live.puzzle.R;

import unnamed.CourseManager;
import unnamed.MijuanNavigator;
import unnamed.UiHelper;

/**
 * 密卷答题页面。
 */
public class MijuanAnswerActivity extends SubmitExerciseActivity {
    private int paperId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paperId = getIntent().getIntExtra("paper.id", 0);
        if (paperId == 0) {
            UiHelper.showToast(R.string.illegal_call);
            finish();
            return;
        }
    }

    @Override
    public Exercise getExercise() throws Exception {
        Exercise exercise;
        // An exerciseId of zero or below means no exercise exists yet, so one is created on the
        // server for the current course from paperId; otherwise tiCourse is set from the current
        // course before the superclass loads the existing exercise.
        if (exerciseId <= 0) {
            int courseId = CourseManager.getInstance().getCurrentCourseId();
            exercise = (Exercise) new CreateExerciseApi(courseId,
                    CreateExerciseApi.CreateExerciseForm.genSecretPaperForm(paperId)).syncCall(this);
        } else {
            tiCourse = CourseManager.getInstance().getPrefixById(getCourseId());
            exercise = super.getExercise();
        }
        return exercise;
    }

    @Override
    public int getCourseId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    @Override
    public void saveAnswerCache() {
        MijuanNavigator.openReport(getActivity(), getCourseId(), exerciseId);
    }
}
