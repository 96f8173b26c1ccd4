/*
 * Fills the shared content stub with a ProductPanel that acts as the payment host. After a
 * successful payment it sends a member-status broadcast, shows a success dialog and closes.
 */
package com.vallenix.android.module.pay.activity.correct;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.module.pay.activity.base.BaseBuyFragment;

import unnamed.DialogUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PayActionHandler;
import unnamed.PayHost;
import unnamed.PayResultDialog;
import unnamed.ProductPanel;

public class CorrectBuyFragment extends BaseBuyFragment {
    @Override
    public void onPaySuccess() {
        // The local broadcast is sent only while the hosting activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sync.member.status"));
        }
        PayResultDialog.showSuccess(getActivity(), null);
        dismiss();
    }

    @Override
    public PayHost createPayHandler() {
        // Inflates the panel into the base layout's stub and gives it an action handler built from
        // kePrefix and payFrameController, which initPay creates before calling this.
        ProductPanel productPanel = new ProductPanel();
        productPanel.inflatePanel(payContentStub);
        productPanel.bindViewModel(this, new PayActionHandler(this, kePrefix, payFrameController));
        return productPanel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base version has already applied the window style with true, so this call with false
        // is the one applied last.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogUtils.applyWindowStyle(getActivity(), dialog, false);
        return dialog;
    }
}
