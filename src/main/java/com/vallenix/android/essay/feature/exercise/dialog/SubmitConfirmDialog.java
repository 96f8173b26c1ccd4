/*
 * Asks the user to confirm submitting answers, with confirm as the positive label and cancel as
 * the negative one. The base-class overrides only forward to protected getters, so subclasses can
 * change each text on its own.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class SubmitConfirmDialog extends FbAlertDialogFragment {
    @Override
    public CharSequence getMessage() {
        return getSubmitMessage();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getConfirmLabel();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getCancelLabel();
    }

    protected String getSubmitMessage() {
        return "确定提交答案？";
    }

    protected String getConfirmLabel() {
        return "确定";
    }

    protected String getCancelLabel() {
        return "取消";
    }
}
