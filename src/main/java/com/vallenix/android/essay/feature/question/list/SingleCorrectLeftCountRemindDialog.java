/*
 * Alert dialog shown when a question tap may not go straight to correction; its message and button
 * labels come from three overridable methods. The positive button still opens the exercise page
 * for the question in the arguments, hosted by the question list fragment when one is found. The
 * negative button opens the member center page. Both buttons call the superclass first and then
 * log a statistics event.
 */
package com.vallenix.android.essay.feature.question.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.Statistics;

public class SingleCorrectLeftCountRemindDialog extends FbAlertDialogFragment {

    @Override
    public CharSequence getMessage() {
        return getMessageText();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getNegativeLabel();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getPositiveLabel();
    }

    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();

        // The question is read under its class name, as createArguments stores it; with none, the
        // button does only the superclass action.
        EssayQuestion quiz = (EssayQuestion) getArguments().getSerializable(EssayQuestion.class.getName());
        if (quiz == null) return;

        ApiRequest exerciseUrl = new ApiRequest.Builder()
                .setUrl("/essay/exercise")
                .addParam("questionId", quiz.getQuestionId())
                .addParam("exerciseId", quiz.getExerciseId())
                .addParam("sheetId", quiz.getSheetId())
                .addParam("questionType", 26)
                .addParam("from", "single")
                .setType(18)
                .build();
        // Hosted by the list fragment when found, whose onActivityResult checks request code 18,
        // the type set above.
        Router.getInstance().open(findQuestionListFragment(), exerciseUrl);
        Statistics.logEventWithId(10020500L, "类型", "单题", "状态", "无次数");
    }

    private Fragment findQuestionListFragment() {
        // Searches the activity's fragments for the first QuestionListFragment; with no activity,
        // no manager, no list or no match it falls back to this dialog.
        if (getActivity() != null
                && getActivity().getSupportFragmentManager() != null
                && getActivity().getSupportFragmentManager().getFragments() != null) {
            for(Fragment fragment: getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof QuestionListFragment) {
                    return fragment;
                }
            }
        }
        return this;
    }

    @Override
    public void onNegativeButtonClick() {
        super.onNegativeButtonClick();

        EssayQuestion quiz = (EssayQuestion) getArguments().getSerializable(EssayQuestion.class.getName());

        // fb_source is built from the question id; question 42, for example, gives
        // dtpg_practice_shenlun_42.
        ApiRequest buyUrl = new ApiRequest.Builder()
                .setUrl("/shenlun/member/center")
                .addParam("fb_source", String.format(
                        "dtpg_practice_%s_%s",
                        "shenlun", quiz.getQuestionId()))
                .build();
        Router.getInstance().open(getContext(), buyUrl);
        Statistics.logEventWithId(10020501L, "类型", "单题");
    }

    /**
     * Packs the question under its class name, the key both buttons read, with paperStatus stored
     * as an int.
     */
    public static Bundle createArguments(EssayQuestion quiz, int paperStatus) {
        Bundle args = new Bundle();
        args.putSerializable(EssayQuestion.class.getName(), quiz);
        args.putInt("request.paper.status", paperStatus);
        return args;
    }

    /**
     * Subclasses can override these three to change the text; the defaults read practice first, go
     * buy, and a message that the single correction count is zero and that buying allows
     * submitting and correction.
     */
    protected String getPositiveLabel() {
        return "先练习";
    }

    protected String getNegativeLabel() {
        return "去购买";
    }

    protected String getMessageText() {
        return "你的单题批改次数为0次，购买后可提交答案并批改";
    }
}
