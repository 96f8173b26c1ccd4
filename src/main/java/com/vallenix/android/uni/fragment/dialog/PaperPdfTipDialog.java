/*
 * Builds a tip dialog from an overridable layout. Its close icon calls onCancel and then
 * dismisses, and its action button dismisses and then sends a DialogButtonClickIntent through the
 * context delegate. Subclasses can change the layout through getLayoutResId and can turn on
 * dismissal by tapping the outer area through isOutsideTouchable. Cancelability comes from the
 * inherited cancelable().
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import unnamed.DialogButtonClickIntent;
import unnamed.ViewUtils;

public class PaperPdfTipDialog extends FbDialogFragment {

    private ImageView closeView;
    private Button actionButton;
    private LayoutInflater inflater;

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        inflater = LayoutInflater.from(getFbActivity());
        View contentView = inflater.inflate(getLayoutResId(), null);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable());

        // The same cancelable() value is also set on the fragment, so the fragment's flag and the
        // dialog's flag agree.
        setCancelable(cancelable());
        ViewGroup wrapperContent = (ViewGroup) contentView.findViewById(2131297001);
        ViewGroup wrapper = (ViewGroup) contentView.findViewById(R.id.dialog_wrapper);
        closeView = (ImageView) contentView.findViewById(R.id.close);
        actionButton = (Button) contentView.findViewById(R.id.action_btn);

        // The wrapper width is set from the pixel dimension that getContentMargin returns.
        ViewUtils.setViewWidth(wrapper, getContentMargin());

        closeView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // onCancel runs before dismiss, so the close icon follows the cancel path first
                // and only then closes the dialog.
                onCancel();
                dismiss();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog is dismissed before the intent is sent, so receivers react after the
                // dialog has started closing.
                dismiss();
                DialogButtonClickIntent intent = new DialogButtonClickIntent(PaperPdfTipDialog.this);
                mContextDelegate.registerBroadcast(intent);
            }
        });

        // The outer content dismisses on tap only when a subclass returns true here. By default
        // the outer area has no click listener.
        if (isOutsideTouchable()) {
            wrapperContent.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });

            // Swallows clicks so they don't reach the dismissing outer container
            wrapper.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
        }

        return dialog;
    }

    private int getContentMargin() {
        return getResources().getDimensionPixelOffset(2131165372);
    }

    protected boolean isOutsideTouchable() {
        return false;
    }

    protected int getLayoutResId() {
        return 2131493142;
    }
}
