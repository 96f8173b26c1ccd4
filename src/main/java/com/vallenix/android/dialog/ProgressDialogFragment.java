package com.vallenix.android.dialog;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

/**
 * The plain loading dialog: a spinner with a message. Subclasses change the text through
 * getMessage(); the default is the generic "loading" string.
 */
public class ProgressDialogFragment extends FbProgressDialogFragment {

    public String getMessage() {
        return super.getLoadingMessage();
    }

    @Override
    protected String getLoadingMessage() {
        return getMessage();
    }
}
