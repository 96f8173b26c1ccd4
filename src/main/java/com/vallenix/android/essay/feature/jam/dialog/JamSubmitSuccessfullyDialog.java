/*
 * Shows a non-cancelable alert whose message comes from the submit-tip string resource.
 */
package com.vallenix.android.essay.feature.jam.dialog;

import androidx.annotation.Nullable;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.AppResources3;

public class JamSubmitSuccessfullyDialog extends FbAlertDialogFragment {
    @Override
    public boolean cancelable() {
        return false;
    }

    @Nullable
    @Override
    public CharSequence getNegativeButtonLabel() {
        return getSubLabel();
    }

    @Override
    public CharSequence getMessage() {
        return getTipText();
    }

    /**
     * Subclasses can override this hook and getSubLabel to change the message and the negative
     * label.
     */
    protected String getTipText() {
        return getString(AppResources3.string.jam_submit_tip);
    }

    protected String getSubLabel() {
        return null;
    }
}
