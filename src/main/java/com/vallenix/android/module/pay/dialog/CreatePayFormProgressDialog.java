/*
 * Progress dialog shown while a payment is being made; it returns false from cancelable so the
 * base dialog is told it may not be cancelled.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.dialog.ProgressDialogFragment;

public class CreatePayFormProgressDialog extends ProgressDialogFragment {
    @Override
    public String getMessage() {
        return "正在支付";
    }

    @Override
    public boolean cancelable() {
        return false;
    }
}
