/*
 * Dialog that confirms a free membership claim with a message supplied by the caller. onCreate
 * inflates the layout, binds the views, shows the message, and makes both the outer container and
 * the positive button close the dialog.
 */
package com.vallenix.android.module.vip.membercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AppResources;
import unnamed.BaseDialog;
import unnamed.VipResources;

public class MemberGetFreeSuccessDialog extends BaseDialog {
    @BindView
    TextView messageView;
    @BindView
    ViewGroup mainContainer;
    @BindView
    RoundCornerButton positiveBtn;
    /**
     * Stored by the constructor and read only in onCreate, so changing it later would not update
     * the shown text.
     */
    private String message;

    public MemberGetFreeSuccessDialog(@NonNull Context context, DialogManager dialogManager2, String message) {
        super(context, dialogManager2, null, AppResources.style.Fb_Dialog);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(VipResources.layout.vip_member_get_free_success_dialog, null);
        setContentView(view);
        // Binding after setContentView ensures messageView and the other fields are non-null in
        // the lines below.
        ButterKnife.bind(this, view);
        messageView.setText(message);
        mainContainer.setOnClickListener(this::onContainerClick);
        positiveBtn.setOnClickListener(this::onPositiveClick);
    }

    private void onContainerClick(View v) {
        dismiss();
    }

    private void onPositiveClick(View v) {
        dismiss();
    }
}
