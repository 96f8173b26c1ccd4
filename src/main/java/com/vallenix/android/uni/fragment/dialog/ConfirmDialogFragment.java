/*
 * An alert dialog whose negative button label comes from the overridable buildNegativeLabel hook,
 * which returns null unless a subclass overrides it.
 */
package com.vallenix.android.uni.fragment.dialog;

import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;

public class ConfirmDialogFragment extends AlertDialogFragment {
    @Override
    public CharSequence getNegativeButtonLabel() {
        String name = buildNegativeLabel();
        return name == null ? null : name;
    }

    protected String buildNegativeLabel() {
        return null;
    }
}
