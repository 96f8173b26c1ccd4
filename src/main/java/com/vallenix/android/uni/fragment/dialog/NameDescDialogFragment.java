/*
 * Shows a cancelable dialog with a name and a description from a NameDesc object. newArguments
 * serializes the object to JSON under "name_desc", and showNameDesc parses it back while the
 * dialog is being built. Tapping the root container dismisses the dialog.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.uni.data.question.NameDesc;
import com.live.puzzle.R;

import unnamed.GsonHelper;

public class NameDescDialogFragment extends FbDialogFragment {

    @ViewId(R.id.text_name)
    private TextView textName;

    @ViewId(R.id.container_bg)
    private View containerBg;

    @ViewId(R.id.text_desc)
    private TextView textDesc;

    /**
     * Kept as a field so the root click listener can dismiss the same dialog that
     * innerCreateDialog returns.
     */
    private Dialog dialog;

    public static Bundle newArguments(NameDesc nameDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("name_desc", GsonHelper.toJsonSafe(nameDesc));
        return bundle;
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        View contentView = LayoutInflater.from(getFbActivity()).inflate(2131493966, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        View containerRoot = dialog.findViewById(R.id.container_root);
        containerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The text views are looked up directly on the dialog so that they are set before
        // showNameDesc uses them, still inside innerCreateDialog.
        textName = (TextView) dialog.findViewById(R.id.text_name);
        textDesc = (TextView) dialog.findViewById(R.id.text_desc);
        showNameDesc();
        return dialog;
    }

    private void showNameDesc() {
        // Parses the string written by newArguments with the strict parser. The key must stay
        // "name_desc" on both sides.
        NameDesc nameDesc = GsonHelper.fromJsonStrict(getArguments().getString("name_desc"),
                NameDesc.class);
        textName.setText(nameDesc.getName());
        textDesc.setText(nameDesc.getDesc());
    }
}
