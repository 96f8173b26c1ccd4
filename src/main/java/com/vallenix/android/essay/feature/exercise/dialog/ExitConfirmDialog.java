/*
 * Gives the base alert dialog an exit prompt saying the answers are kept; the button labels are
 * left to the base class.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class ExitConfirmDialog extends FbAlertDialogFragment {
    @Override
    public CharSequence getMessage() {
        return getExitMessage();
    }

    protected String getExitMessage() {
        return "退出后答案将会保存，确定退出？";
    }
}
