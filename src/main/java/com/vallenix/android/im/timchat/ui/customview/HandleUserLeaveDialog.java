/*
 * Fills the leave-request dialog with the request text, using the feedback that the parent reads
 * from the arguments.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import unnamed.AppRes;

/**
 * Feedback dialog for a leave request: shows the request text.
 */
public class HandleUserLeaveDialog extends HandleUserFeedbackDialog {

    @Override
    protected void fillDialog(Dialog dialog) {
        // Must run first, because the parent sets feedback here and the text below reads it.
        super.fillDialog(dialog);
        TextView contentView = (TextView) dialog.findViewById(AppRes.id.advice_content);
        // Lets a long request scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(feedback.getContent());
    }

    @Override
    protected int getLayoutId() {
        return AppRes.layout.dialog_handle_user_advice;
    }
}
