/*
 * Shows a non-cancelable alert with no negative label, whose message is a text passed in through
 * the fragment arguments.
 */
package com.vallenix.android.essay.feature.jam.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class IllegalExamRemindDialog extends FbAlertDialogFragment {
    private String remindMessage;

    @Override
    public boolean cancelable() {
        return false;
    }

    @Nullable
    @Override
    public CharSequence getNegativeButtonLabel() {
        return null;
    }

    @Override
    public CharSequence getMessage() {
        return getRemindMessage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set with the key "illegal.exam.remind" before the dialog is
        // created. If no arguments Bundle exists, getArguments() returns null and this line
        // throws.
        remindMessage = getArguments().getString("illegal.exam.remind");
    }

    protected String getRemindMessage() {
        return remindMessage;
    }
}
