/*
 * Dialog for the paper search entry that, by its message, tells the user no whole-paper correction
 * uses are left. The positive button opens the paper exercise and logs an event, and the negative
 * button opens the member center. Both handlers read the paper id from the fragment arguments, so
 * the dialog needs the Bundle from newArguments set before it is shown.
 */
package com.vallenix.android.essay.feature.search.dialog;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.Statistics2;

public class SearchPaperLeftCountRemindDialog extends FbAlertDialogFragment {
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
        // The exercise route gets the paper id, question type 1 and a from value naming the
        // search-paper entry point.
        ApiRequest req = new ApiRequest.Builder()
                .setUrl("/essay/exercise")
                .addParam("paperId", getArguments().getLong("paperId"))
                .addParam("questionType", 1)
                .addParam("from", "search_paper")
                .setType(18)
                .build();
        Router.getInstance().open(getContext(), req);
        // Only the last event value differs from the single-question dialog, which keeps the two
        // entry points apart in the log.
        Statistics2.logEventWithId(10010201, (Object) "类型", (Object) "试卷");
    }

    @Override
    public void onNegativeButtonClick() {
        super.onNegativeButtonClick();
        // fb_source is built from the paper id, for example paper 42 gives
        // tjpg_practice_shenlun_42.
        ApiRequest req = new ApiRequest.Builder()
                .setUrl("/shenlun/member/center")
                .addParam("fb_source",
                        String.format("tjpg_practice_%s_%s", "shenlun", getArguments().getLong("paperId")))
                .build();
        Router.getInstance().open(getContext(), req);
    }

    /**
     * Stores the id under paperId, the key both button handlers read with getLong; if the key is
     * absent, getLong returns 0.
     */
    public static Bundle newArguments(long paperId) {
        Bundle arguments = new Bundle();
        arguments.putLong("paperId", paperId);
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
        return "你的套卷批改次数为0次，购买后可提交答案并批改";
    }

}
