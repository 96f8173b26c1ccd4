/*
 * A solution page for one question that reuses BaseSolutionFragment and reads its data from the
 * activity's shared ExerciseSolutions. SolutionPagerAdapter passes a question id from getIds as
 * the exerciseId argument.
 */
package com.vallenix.android.gwy.question.exercise;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.gwy.question.common.BaseSolutionFragment;

import unnamed.ExerciseSolutions;
import unnamed.SolutionPresenter;
import androidx.lifecycle.ViewModelProviders;

public class SolutionFragment extends BaseSolutionFragment {

    public static SolutionFragment newInstance(String name, long exerciseId, String sheetName) {
        SolutionFragment fragment = new SolutionFragment();
        fragment.setArguments(createArguments(name, exerciseId, sheetName));
        return fragment;
    }

    @Override
    public SolutionPresenter createDataSource(FragmentActivity activity) {
        // The activity scope gives every page the instance the activity already loaded, so no page
        // reloads the exercise.
        return ViewModelProviders.of(activity).get(ExerciseSolutions.class);
    }
}
