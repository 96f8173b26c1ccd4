/*
 * Dialog shown when claiming a free membership fails, offering retry or cancel. onCreate inflates
 * its layout, binds the views with ButterKnife and wires the taps: a tap on the outer container or
 * on cancel just closes the dialog, while retry first calls the listener given to the constructor
 * and then closes it.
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

import unnamed.AppResources;
import unnamed.BaseDialog;
import unnamed.VipResources;

public class MemberGetFreeFailedDialog extends BaseDialog {
    @BindView
    TextView retryView;
    @BindView
    ViewGroup mainContainer;
    @BindView
    TextView cancelView;
    private OnRetryListener retryListener;

    /**
     * Called by the retry button; MemberFragment passes a callback that sends the free-order
     * request again.
     */
    public interface OnRetryListener {
        void onRetry();
    }

    public MemberGetFreeFailedDialog(@NonNull Context context, DialogManager dialogManager2, OnRetryListener retryListener) {
        super(context, dialogManager2, null, AppResources.style.Fb_Dialog);
        this.retryListener = retryListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(VipResources.layout.vip_member_get_free_failed_dialog, null);
        setContentView(view);
        // Binding has to follow setContentView and come before the listener setup, because the
        // bound fields stay null until it runs.
        ButterKnife.bind(this, view);
        mainContainer.setOnClickListener(this::onContainerClick);
        cancelView.setOnClickListener(this::onCancelClick);
        retryView.setOnClickListener(this::onRetryClick);
    }

    private void onContainerClick(View v) {
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onRetryClick(View v) {
        // A null listener is allowed, and the dialog still closes.
        if (retryListener != null) {
            retryListener.onRetry();
        }
        dismiss();
    }
}
