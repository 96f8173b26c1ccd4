/*
 * Asks whether to hand in the paper while some questions are still unanswered, with confirm and
 * cancel labels. The text comes from protected getters, so a subclass can replace each string
 * separately.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class UnfinishedDialog extends FbAlertDialogFragment {
    @Override
    public CharSequence getMessage() {
        return getUnfinishedMessage();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getConfirmLabel();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getCancelLabel();
    }

    protected String getUnfinishedMessage() {
        return "你还有题目未做完，确定交卷吗？";
    }

    protected String getConfirmLabel() {
        return "确定";
    }

    protected String getCancelLabel() {
        return "取消";
    }
}
