/*
 * Template for two-button dialogs. innerCreateDialog builds the Dialog from createDialog and
 * inflates getLayoutId into it; afterViewsInflate then runs fillDialog before bindButtons, so
 * subclasses fill their content first. Layouts must contain btn_positive and btn_negative, whose
 * text and color come from overridable getters. A positive click dismisses the dialog and
 * broadcasts a DialogButtonClickIntent carrying the arguments; a negative click dismisses it and
 * calls onCancel.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.AppRes;
import unnamed.AppResources2;
import unnamed.DialogButtonClickIntent;

public abstract class BaseCommonDialogFragment extends FbDialogFragment {
    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        // Inflated with a null parent, and the result becomes the Dialog's whole content.
        View view = LayoutInflater.from(getFbActivity()).inflate(getLayoutId(), null);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        fillDialog(dialog);
        // Buttons are bound after fillDialog, so any button text a subclass sets in fillDialog is
        // overwritten by the getters.
        bindButtons(dialog);
    }

    protected Dialog createDialog() {
        return new Dialog(getFbActivity(), AppResources2.style.Fb_Dialog);
    }

    protected void bindButtons(Dialog dialog) {
        TextView btnPositive = (TextView) dialog.findViewById(AppRes.id.btn_positive);
        btnPositive.setText(getPositiveText());
        btnPositive.setTextColor(getPositiveColor());
        TextView btnNegative = (TextView) dialog.findViewById(AppRes.id.btn_negative);
        btnNegative.setText(getNegativeText());
        btnNegative.setTextColor(getNegativeColor());

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveClick();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeClick();
            }
        });
    }

    protected int getPositiveColor() {
        return getResources().getColor(AppRes.color.text_blue);
    }

    protected int getNegativeColor() {
        return getResources().getColor(AppRes.color.text_blue);
    }

    protected String getPositiveText() {
        return getString(AppRes.string.ok);
    }

    protected String getNegativeText() {
        return getString(AppRes.string.cancel);
    }

    protected abstract void fillDialog(Dialog dialog);

    protected abstract int getLayoutId();

    protected void onPositiveClick() {
        dismiss();
        DialogButtonClickIntent btnClick = new DialogButtonClickIntent(this);
        // The fragment's arguments travel with the broadcast, so the receiver gets the same data
        // the dialog was opened with.
        btnClick.setArgs(getArguments());
        mContextDelegate.registerBroadcast(btnClick);
    }

    protected void onNegativeClick() {
        dismiss();
        // A negative click goes through onCancel instead of a button broadcast.
        onCancel();
    }
}
