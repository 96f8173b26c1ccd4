/*
 * Single-page guide whose next button opens a default keypoint exercise for the current course. It
 * optionally records the guide as shown, then finishes.
 */
package com.vallenix.android.uni.activity.guide;

import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.ActivityLauncher2;
import unnamed.TipController;

public class QuickExerciseGuideActivity extends BaseGuideActivity {
    @Override
    protected BaseFragment[] createFragments() {
        return createGuideFragments();
    }

    /**
     * Kept apart from createFragments so it returns the concrete GuideFragment array type that
     * callers can use directly.
     */
    protected GuideFragment[] createGuideFragments() {
        return new GuideFragment[]{
                GuideFragment.newInstanceWithRes(0, 2131755810,
                        2131756456, 2131756457).setNextListener(
                        new GuideFragment.NextClickListener() {
                            @Override
                            public void onNextClick(boolean hideAfterClick) {
                                startExercise(hideAfterClick);
                                finish();
                            }
                        })
        };
    }

    private void startExercise(boolean markKeySubjectGuideShown) {
        if (markKeySubjectGuideShown) {
            TipController.getInstance().markQuickExerciseGuideShown();
        }

        // The course id here is the one BaseCourseActivity resolved in onCreate, falling back to
        // the current course when none was passed.
        ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(),
                CreateExerciseApi.KeypointExerciseApi.createDefaultKeypointForm(), 1);
    }
}
