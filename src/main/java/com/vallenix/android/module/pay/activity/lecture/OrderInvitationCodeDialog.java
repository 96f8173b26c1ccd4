/*
 * Dialog for entering an order invitation code, prefilled with an initial value. As the user
 * types, a watcher rewrites the text through PayViewUtils.formatCardNumber and keeps the cursor at
 * the end. Confirm passes the text with spaces removed to the listener without closing the dialog,
 * so the caller can close it or call showTip to show a message. Cancel only dismisses.
 */
package com.vallenix.android.module.pay.activity.lecture;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AppResources;
import unnamed.BaseDialog;
import unnamed.PayResourceIds;
import unnamed.PayViewUtils;

public class OrderInvitationCodeDialog extends BaseDialog {
    @BindView
    EditText inputView;
    @BindView
    RoundCornerButton negativeBtn;
    @BindView
    RoundCornerButton positiveBtn;
    @BindView
    TextView tipView;

    private String initialCode;
    private InvitationCodeListener listener;

    /**
     * Setting text inside afterTextChanged would fire this watcher again, so it detaches itself
     * around setText and reattaches afterwards.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String result = PayViewUtils.formatCardNumber(editable.toString());
            inputView.removeTextChangedListener(this);

            inputView.setText(result);
            // The cursor always goes to the end of the formatted text, even after an edit in the
            // middle.
            inputView.setSelection(result.length());

            inputView.addTextChangedListener(this);
        }
    };

    public OrderInvitationCodeDialog(@NonNull Context context, DialogManager dialogManager,
                                     String initialCode, InvitationCodeListener listener) {
        super(context, dialogManager, null, AppResources.style.Fb_Dialog);
        this.initialCode = initialCode;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(PayResourceIds.layout.order_invitation_code_dialog, null);
        setContentView(view);

        ButterKnife.bind(this, view);
        // Set before the watcher is attached, so the initial code appears as given, without
        // formatting.
        inputView.setText(initialCode);
        inputView.addTextChangedListener(inputWatcher);
        negativeBtn.setOnClickListener(this::onNegativeBtnClick);
        positiveBtn.setOnClickListener(this::onPositiveBtnClick);
    }

    private void onNegativeBtnClick(View view) {
        dismiss();
    }

    private void onPositiveBtnClick(View view) {
        if (listener != null) {
            // All spaces are stripped, so "12 34" reaches the listener as "1234". With no listener
            // the tap does nothing.
            listener.onPositiveClick(inputView.getText().toString().replaceAll(" ", ""));
        }
    }

    public interface InvitationCodeListener {
        void onPositiveClick(String code);
    }

    /**
     * Works only after onCreate has bound tipView.
     */
    public void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }
}
