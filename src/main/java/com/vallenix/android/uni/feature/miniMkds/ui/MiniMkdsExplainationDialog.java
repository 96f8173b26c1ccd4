/*
 * A dialog fragment that shows the mock-exam explanation layout. Its confirm button only dismisses
 * the dialog.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

public class MiniMkdsExplainationDialog extends FbDialogFragment {
    TextView confirmButton;
    View contentView;

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        // The layout is inflated with no parent. setContentView then attaches it to the dialog's
        // window.
        contentView = LayoutInflater.from(getFbActivity()).inflate(2131493150, null);
        dialog.setContentView(contentView);
        confirmButton = contentView.findViewById(R.id.confirm_button);
        // The method reference sends confirm taps to onCloseClick, which dismisses the fragment.
        confirmButton.setOnClickListener(this::onCloseClick);
        return dialog;
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
