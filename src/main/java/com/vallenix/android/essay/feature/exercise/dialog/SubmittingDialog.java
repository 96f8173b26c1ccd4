/*
 * Progress dialog whose message is the submitting string resource, resolved with getString each
 * time the message is requested.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.dialog.ProgressDialogFragment;

import unnamed.AppResources3;

public class SubmittingDialog extends ProgressDialogFragment {
    @Override
    public String getMessage() {
        return getString(AppResources3.string.submitting);
    }
}
