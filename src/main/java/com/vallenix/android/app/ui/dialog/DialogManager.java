/*
 * Keeps a list of dialogs for one lifecycle owner and closes any that are still showing when the
 * owner is destroyed. Through showLoading it also holds at most one loading dialog. The
 * constructor registers the instance as an observer, so onHostDestroy runs on ON_DESTROY without
 * any call from the screen.
 */
package com.vallenix.android.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialog;

public class DialogManager implements LifecycleObserver {

    private List<Dialog> dialogs = new ArrayList<>();

    private LoadingDialog loadingDialog;


    public DialogManager(Lifecycle lifecycle) {
        
        lifecycle.addObserver(this);
    }

    public void addDialog(Dialog dialog) {

        dialogs.add(dialog);
    }

    public void removeDialog(Dialog dialog) {

        dialogs.remove(dialog);
    }

    public LoadingDialog showLoading(Activity activity, String message) {

        // Only the first call creates and shows the dialog. Later calls reuse it, ignore the
        // activity argument and only replace the message, until dismissLoading clears it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, this);
            loadingDialog.show();
        }
        loadingDialog.setMessage(message);

        return loadingDialog;
    }

    public void dismissLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** The loading dialog under the name most screens call it by. */
    public LoadingDialog showProgress(Activity activity, String message) {
        return showLoading(activity, message);
    }

    public void dismissProgress() {
        dismissLoading();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {

        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                // The dismiss listener is removed first, so closing at teardown fires no dismiss
                // callback. Dialogs that are not showing are only dropped by the clear below.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

}
