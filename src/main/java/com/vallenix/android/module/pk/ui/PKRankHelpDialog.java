/*
 * Shows the PK rank help content in a dialog built by hand from a layout, with a close button that
 * dismisses the fragment.
 */
package com.vallenix.android.module.pk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.AppResources2;
import unnamed.R;

public class PKRankHelpDialog extends FbDialogFragment {

    /**
     * Kept as a field but only used to attach the click listener.
     */
    ImageView closeButton;

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), AppResources2.style.Fb_Dialog);
        // Inflated with a null parent because the dialog, not a view group, hosts the content.
        View contentView = LayoutInflater.from(getFbActivity()).inflate(R.layout.pk_dialog_rank_help, null);
        dialog.setContentView(contentView);
        closeButton = contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this::onCloseClicked);
        return dialog;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }
}
