/*
 * Guide screen opened by the info screen while the guide flag is unset. It shows one guide page
 * that carries the passed description. When that page's next listener fires, the screen records
 * the guide as shown (only if finished is true), then opens the exercise for status 555 or 444 and
 * finishes itself in every case. The course id, exam info and description arrive as route request
 * params.
 */
package com.vallenix.android.uni.feature.miniMkds.activity;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.guide.BaseGuideActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.miniMkds.data.MiniMkdsInfo;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.MiniMkdsNavigator;
import unnamed.StatLogger3;
import unnamed.TipController;

@Route({"/miniMkds/instruction"})
public class MiniMkdsInstructionActivity extends BaseGuideActivity {
    @RequestParam
    private int courseId;
    @RequestParam
    private MiniMkdsInfo miniMkdsInfo;
    @RequestParam
    String desc;

    @Override
    public BaseFragment[] createFragments() {
        // A single guide page is created, so its next listener is the only way this screen moves
        // on.
        return new GuideFragment[]{
                GuideFragment.newInstance(0, getString(2131756112), desc,
                        getString(2131756116), 3)
                        .setNextListener(this::onGuideFinished)
        };
    }

    private void onGuideFinished(boolean finished) {
        navigateByStatus(finished);
        // Runs even when navigateByStatus returns early, so the guide screen always closes.
        finish();
    }

    // 处理跳转逻辑
    private void navigateByStatus(boolean finished) {
        if (finished) {
            TipController.getInstance().markMiniMkdsGuideShown();
        }
        // Missing info or a course id of zero or less skips navigation entirely. The flag may
        // already have been set above.
        if (miniMkdsInfo == null || courseId <= 0) {
            return;
        }
        // Any status other than 555 or 444 opens nothing.
        switch (miniMkdsInfo.getStatus()) {
            case 555:
                StatLogger3.logEventWithId(10012602, "进入小模考页面状态", "进入练习");
                MiniMkdsNavigator.openQuestion(this, courseId, miniMkdsInfo.getExerciseId(), 20);
                break;
            case 444:
                if (miniMkdsInfo.getSheetVO() == null) {
                    return;
                }
                StatLogger3.logEventWithId(10012602, "进入小模考页面状态", "进入练习");
                MiniMkdsNavigator.openQuestionWithForm(this, courseId,
                        CreateExerciseApi.CreateExerciseForm.genCommonForm(miniMkdsInfo.getSheetVO().getId(), miniMkdsInfo.getSheetVO().getType()), 20);
                break;
        }
    }
}
