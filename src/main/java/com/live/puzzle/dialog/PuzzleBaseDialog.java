package com.live.puzzle.dialog;

import android.content.DialogInterface;

import com.mylhyl.circledialog.BaseCircleDialog;

/**
 * Base of the live quiz's own dialogs: a rounded dialog fragment whose content comes from
 * createView, with the position, size and cancel settings of BaseCircleDialog. An optional
 * listener is told when the dialog goes away.
 */
public abstract class PuzzleBaseDialog extends BaseCircleDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
