/*
 * Pager page for one solution, created through newInstance with the course, id and category packed
 * as arguments. Its data source is the SolutionViewModel scoped to the host activity, so all pages
 * share one instance. That instance gets the course and, when the activity is a SolutionHost, the
 * browse screen's full id list.
 */
package com.vallenix.android.gwy.question.browse;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.gwy.question.common.BaseSolutionFragment;

import unnamed.SolutionHost;
import unnamed.SolutionPresenter;
import unnamed.SolutionViewModel;

public class SolutionFragment extends BaseSolutionFragment {

    public static SolutionFragment newInstance(String courseId, long solutionId, String categoryName) {

        SolutionFragment solutionFragment = new SolutionFragment();
        solutionFragment.setArguments(createArguments(courseId, solutionId, categoryName));
        return solutionFragment;
    }

    @Override
    public SolutionPresenter createDataSource(FragmentActivity activity) {
        // Because the view model is scoped to the activity rather than the fragment, every page
        // reuses the same view model instead of creating its own.
        SolutionViewModel solutionViewModel = ViewModelProviders.of(getActivity())
                .get(SolutionViewModel.class);
        solutionViewModel.setTiCourse(courseId);
        if (activity instanceof SolutionHost) {
            solutionViewModel.setQuestionIds(((SolutionHost) getActivity()).getIds());
        }
        return solutionViewModel;
    }

}
