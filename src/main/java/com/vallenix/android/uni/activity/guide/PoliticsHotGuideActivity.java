/*
 * Single-page guide whose next button starts a sprint exercise for the current course and then
 * closes the guide. The flag passed to the listener decides whether the guide is recorded as
 * shown.
 */
package com.vallenix.android.uni.activity.guide;

import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.ActivityLauncher2;
import unnamed.TipController;

public class PoliticsHotGuideActivity extends BaseGuideActivity {
    @Override
    protected BaseFragment[] createFragments() {
        return new GuideFragment[]{
                GuideFragment.newInstanceWithRes(0, 2131756395,
                        2131756396, 2131756397).setNextListener(
                        new GuideFragment.NextClickListener() {
                            @Override
                            public void onNextClick(boolean hideAfterClick) {
                                startExercise(hideAfterClick);
                                // Finishing right after the launch means back navigation from the
                                // exercise skips this guide.
                                finish();
                            }
                        })
        };
    }

    private void startExercise(boolean markKeySubjectGuideShown) {
        if (markKeySubjectGuideShown) {
            TipController.getInstance().markPoliticsHotGuideShown();
        }

        // Both extras default to -1 when absent and are passed unchanged into the sprint form
        // along with the resolved course id.
        int type = getIntent().getIntExtra("type", -1);
        int sprintId = getIntent().getIntExtra("sprint_id", -1);

        ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(),
                CreateExerciseApi.CreateExerciseForm.genSprintForm(type, sprintId));
    }
}
