/*
 * Builds a two-button dialog for subclasses: innerCreateDialog creates the Dialog through
 * newDialog and sets the subclass layout as its content, then afterViewsInflate lets the subclass
 * fill its views before bindButtons wires the OK and cancel buttons. Subclasses supply the layout
 * id and the content setup, and may override the button texts and click handling. The layout must
 * contain views with ids commonDialogOkBtn and commonDialogCancelBtn, because bindButtons calls
 * setText on them with no null check.
 */
package com.vallenix.android.uni.fragment.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

public abstract class BaseCommonDialogFragment extends FbDialogFragment {

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = newDialog();

        // Inflated with a null root, so the layout's root layout_ attributes are not applied by
        // any parent; the dialog window sizes the content.
        dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(getLayoutId(), null));
        return dialog;
    }

    @Override
    public void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        initContentViews(dialog);
        bindButtons(dialog);
    }

    protected Dialog newDialog() {
        // Subclasses override this to use another dialog class or style; the layout is set on
        // whatever it returns.
        return new Dialog(getFbActivity(), R.style.Fb_Dialog);
    }

    protected abstract void initContentViews(Dialog dialog);

    protected abstract int getLayoutId();

    protected void bindButtons(Dialog dialog) {
        TextView commonDialogOkBtn = dialog.findViewById(R.id.commonDialogOkBtn);
        commonDialogOkBtn.setText(getOkText());
        TextView commonDialogCancelBtn = dialog.findViewById(R.id.commonDialogCancelBtn);
        commonDialogCancelBtn.setText(getCancelText());
        commonDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        commonDialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
    }

    protected String getOkText() {
        return getString(R.string.ok);
    }

    protected String getCancelText() {
        return getString(R.string.cancel);
    }

    protected void onConfirmClick() {
        dismiss();
    }

    protected void onCancelClick() {
        // Unlike confirm, cancel also calls onCancel() after dismissing, so subclasses can react
        // to cancellation through that hook.
        dismiss();
        onCancel();
    }
}
