/*
 * Dialog for the single-question search entry that, by its message, tells the user no
 * single-question correction uses are left. The positive button opens the question exercise and
 * logs an event, and the negative button opens the member center. Both handlers read the question
 * id from the fragment arguments, so the dialog needs the Bundle from newArguments set before it
 * is shown.
 */
package com.vallenix.android.essay.feature.search.dialog;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.Statistics2;

public class SearchSingleLeftCountRemindDialog extends FbAlertDialogFragment {
    @Override
    public CharSequence getMessage() {
        return defaultMessage();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return defaultNegativeLabel();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return defaultPositiveLabel();
    }

    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();
        // The exercise route gets the question id, question type 26 and a from value naming the
        // search-single entry point.
        ApiRequest req = new ApiRequest.Builder()
                .setUrl("/essay/exercise")
                .addParam("questionId", getArguments().getLong("questionId"))
                .addParam("questionType", 26)
                .addParam("from", "search_single")
                .setType(18)
                .build();
        Router.getInstance().open(getContext(), req);
        // Same event id as the paper dialog, with a different last value so the two entry points
        // stay apart in the log.
        Statistics2.logEventWithId(10010201, (Object) "类型", (Object) "试题");
    }

    @Override
    public void onNegativeButtonClick() {
        super.onNegativeButtonClick();
        // fb_source is built from the question id, for example question 42 gives
        // dtpg_practice_shenlun_42.
        ApiRequest req = new ApiRequest.Builder()
                .setUrl("/shenlun/member/center")
                .addParam("fb_source",
                        String.format("dtpg_practice_%s_%s", "shenlun", getArguments().getLong("questionId")))
                .build();
        Router.getInstance().open(getContext(), req);
    }


    /**
     * Stores the id under questionId, the key both button handlers read with getLong; if the key
     * is absent, getLong returns 0.
     */
    public static Bundle newArguments(long questionId) {
        Bundle arguments = new Bundle();
        arguments.putLong("questionId", questionId);
        return arguments;
    }

    /**
     * The getters above return these protected defaults, so a subclass changes the label and
     * message text by overriding them.
     */
    protected String defaultPositiveLabel() {
        return "先练习";
    }

    protected String defaultNegativeLabel() {
        return "去购买";
    }

    protected String defaultMessage() {
        return "你的单题批改次数为0次，购买后可提交答案并批改";
    }
}
