// Stand-in for EasyHttp's ProgressDialogCallBack: shows the given dialog while the request runs.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.Disposable;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final IProgressDialog progressDialog;
    private final boolean isShowProgress;
    private final boolean isCancel;
    private Dialog dialog;
    private Disposable disposable;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        this.isCancel = isCancel;
    }

    /** Set by the request so that cancelling the dialog cancels the request. */
    public void subscription(Disposable disposable) {
        this.disposable = disposable;
    }

    private void showProgress() {
        if (!isShowProgress || progressDialog == null) {
            return;
        }
        dialog = progressDialog.getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(isCancel);
        if (isCancel) {
            dialog.setOnCancelListener(d -> {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }
}
