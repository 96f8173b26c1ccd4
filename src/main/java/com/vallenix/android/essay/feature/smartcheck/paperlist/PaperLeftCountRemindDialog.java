/*
 * Alert dialog that reads a paper id and an exercise id from arguments built by newArguments and
 * sends the user to one of two routes. The positive button opens the exercise route for that
 * paper, navigating through a PapersFragment in the host activity when one is found. The negative
 * button opens the member center with a source tag built from the paper id. Message and button
 * labels come from protected getters, so a subclass can change the wording without touching the
 * click handling.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.essay.feature.historyexam.data.Label;

import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.Statistics2;

public class PaperLeftCountRemindDialog extends FbAlertDialogFragment {

    @Override
    public CharSequence getMessage() {
        return getRemindMessage();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getPracticeLabel();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getBuyLabel();
    }

    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();

        // Bundle.getLong returns 0 for a missing key, so arguments not built by newArguments yield
        // paper and exercise ids of 0. questionType 1, "from" paper and type 18 are the same on
        // every launch from this dialog.
        ApiRequest apiRequest = new ApiRequest.Builder().setUrl("/essay/exercise")
                                                        .addParam("paperId",
                                                                getArguments().getLong("click.paper.id"))
                                                        .addParam("exerciseId",
                                                                getArguments().getLong("click.exercise.id"))
                                                        .addParam("questionType", 1)
                                                        .addParam("from", "paper")
                                                        .setType(18)
                                                        .build();
        // Navigation starts from the paper list fragment when one is present, otherwise from this
        // dialog.
        Router.getInstance().navigate(findPaperHostFragment(), apiRequest);
        Statistics2.logEventWithId(10020500L, "类型", "套题", "状态", "无次数");
    }

    /**
     * Scans only the fragments added directly to the activity's fragment manager and returns the
     * first PapersFragment; nested fragments are not searched. It returns this dialog when the
     * activity or fragment list is missing or no PapersFragment is found, so the result is never
     * null.
     */
    private Fragment findPaperHostFragment() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null
                || getActivity().getSupportFragmentManager().getFragments() == null) {
            return this;
        }
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PapersFragment) {
                return fragment;
            }
        }
        return this;
    }

    @Override
    public void onNegativeButtonClick() {
        super.onNegativeButtonClick();

        // The source tag embeds the paper id: paper 42 gives "tjpg_practice_shenlun_42".
        ApiRequest apiRequest = new ApiRequest.Builder().setUrl("/shenlun/member/center")
                                                        .addParam("fb_source",
                                                                String.format(
                                                                        "tjpg_practice_%s_%s",
                                                                        "shenlun", getArguments().getLong(
                                                                                "click.paper.id")))
                                                        .build();
        Router.getInstance().navigate(getContext(), apiRequest);
        Statistics2.logEventWithId(10020501L, "类型", "套题");
    }

    /**
     * These keys must match the getLong keys read in the two button handlers.
     */
    public static Bundle newArguments(long paperId, long exerciseId, Label label, int finishCount) {
        Bundle arguments = new Bundle();
        arguments.putLong("click.paper.id", paperId);
        arguments.putLong("click.exercise.id", exerciseId);
        arguments.putParcelable(Label.class.getName(), label);
        arguments.putInt("request.paper.status", finishCount);
        return arguments;
    }

    protected String getPracticeLabel() {
        return "先练习";
    }

    protected String getBuyLabel() {
        return "去购买";
    }

    protected String getRemindMessage() {
        return "你的套卷批改次数为0次，购买后可提交答案并批改";
    }
}
