package com.vallenix.android.im.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A plain list of labels; a tap reports the label's index to the listener and closes the dialog.
 * A dialog restored after the activity was recreated has lost its listener; a tap only closes it.
 */
public class ListPickerDialog extends DialogFragment {
    private static final String KEY_LABELS = "labels";

    private DialogInterface.OnClickListener listener;

    public void show(String[] labels, FragmentManager manager, DialogInterface.OnClickListener listener) {
        Bundle args = new Bundle();
        args.putStringArray(KEY_LABELS, labels);
        setArguments(args);
        this.listener = listener;
        show(manager, ListPickerDialog.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = getArguments() == null ? new String[0] : getArguments().getStringArray(KEY_LABELS);
        return new AlertDialog.Builder(requireContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
