/*
 * Tells the user the paper was already corrected on another device and points to the correction
 * history. Only a positive confirm button is labelled here.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class SubmittedDialog extends FbAlertDialogFragment {
    @Override
    public CharSequence getMessage() {
        return getSubmittedMessage();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getConfirmLabel();
    }

    protected String getSubmittedMessage() {
        return "该套试卷已在其它设备上完成批改，请在批改历史中查看报告";
    }

    protected String getConfirmLabel() {
        return "确定";
    }
}
