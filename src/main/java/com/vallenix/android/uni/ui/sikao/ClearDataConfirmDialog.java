/*
 * Adds a password field to the standard alert dialog, placed right below its message. The
 * positive-button broadcast is sent only once that field is non-empty. The password travels as an
 * extra on the DialogButtonClickIntent, so whoever receives that broadcast reads it from there.
 */
package com.vallenix.android.uni.ui.sikao;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.AppResources;
import unnamed.DialogButtonClickIntent;
import unnamed.UiHelper;

/**
 * Asks for the account password before the practice records are cleared. The confirm button
 * sends the dialog's click intent with the typed password under "password".
 */
public class ClearDataConfirmDialog extends FbAlertDialogFragment {

    private EditText passwordView;

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.innerCreateDialog(savedInstanceState);
        // This needs the parent dialog's layout to contain a message view with this id. The field
        // goes into the same parent at the next index, so it sits directly under the message.
        View messageView = dialog.findViewById(AppResources.Ids.dialog_message);
        ViewGroup parent = (ViewGroup) messageView.getParent();
        passwordView = new EditText(getFbActivity());
        // The password variation masks the typed characters.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.setHint("请输入登录密码");
        passwordView.setSingleLine(true);
        parent.addView(passwordView, parent.indexOfChild(messageView) + 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    protected String getTitle() {
        return "清空做题记录";
    }

    @Override
    protected CharSequence getMessage() {
        return "清空后无法恢复，请输入登录密码确认";
    }

    @Override
    protected CharSequence getPositiveButtonLabel() {
        return "确认清空";
    }

    @Override
    protected void onPositiveButtonClick() {
        String password = passwordView.getText().toString();
        // An empty entry keeps the dialog open and only shows a toast; no broadcast goes out.
        if (password.isEmpty()) {
            UiHelper.showToast("请输入密码");
            return;
        }
        // The dialog is dismissed before the broadcast is sent. The state-loss variant lets this
        // run even after the host has saved its state.
        dismissAllowingStateLoss();
        DialogButtonClickIntent intent = new DialogButtonClickIntent(this);
        intent.getIntent().putExtra("password", password);
        mContextDelegate.registerBroadcast(intent);
    }
}
