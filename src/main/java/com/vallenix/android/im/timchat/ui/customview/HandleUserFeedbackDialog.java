package com.vallenix.android.im.timchat.ui.customview;

import android.app.Dialog;

import com.vallenix.android.im.timchat.model.UserFeedback;

/**
 * Dialog asking a group admin to handle one user feedback, given in the arguments under
 * "key.user.feedback". The button clicks reach the chat screen as a broadcast that carries the
 * same arguments.
 */
public abstract class HandleUserFeedbackDialog extends BaseCommonDialogFragment {
    protected UserFeedback feedback;

    @Override
    protected void fillDialog(Dialog dialog) {
        feedback = getArguments().getParcelable("key.user.feedback");
    }

    @Override
    protected String getPositiveText() {
        return "已处理";
    }

    @Override
    protected String getNegativeText() {
        return "稍后处理";
    }
}
