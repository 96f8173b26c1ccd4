/*
 * Base dialog fragment that builds its dialog through innerCreateDialog, clears the window
 * background, then runs the Injector and the afterViewsInflate hook. It forwards lifecycle events
 * to the DialogDelegate from onCreateDelegate. A cancel, from the dialog or a direct onCancel
 * call, is broadcast as a DialogCanceledIntent keyed by the component hash in the arguments.
 * Restoring state is handed to the host FbActivity.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;

import unnamed.BroadcastRegistry;
import unnamed.ContextHost;
import unnamed.DialogCanceledIntent;
import unnamed.DialogDelegate;
import unnamed.RuntimeProvider;

public abstract class FbDialogFragment extends DialogFragment implements BroadcastRegistry.BroadcastListener,
        ContextHost {

    public DialogDelegate mContextDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity restores state only on recreation, before the delegate exists.
        if (savedInstanceState != null) {
            getFbActivity().onRestoreFragmentState(this, savedInstanceState);
        }
        /**
         * 用于生命周期
         */
        mContextDelegate = onCreateDelegate();
        // The delegate must exist before onStart and the later callbacks, which use it without a
        // check.
        mContextDelegate.onHostCreate(savedInstanceState);
        // Subclasses choose cancelability by overriding cancelable(); it is read back through
        // isCancelable().
        setCancelable(cancelable());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = innerCreateDialog(savedInstanceState);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Injector.inject(this, dialog);
        // Runs after injection, so overrides can use both bound and injected views.
        afterViewsInflate(dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        mContextDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mContextDelegate.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mContextDelegate.onHostResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is set by this point, so the cancel listener is attached here; it routes to
        // onCancel.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FbDialogFragment.this.onCancel();
            }
        });
    }

    public void onCancel() {
        mContextDelegate.registerBroadcast(new DialogCanceledIntent(getComponentHash(),
                getClass()));
    }

    @Override
    public void onPause() {
        super.onPause();
        mContextDelegate.onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContextDelegate.onHostDestroy();
    }

    public FbActivity getFbActivity() {
        return (FbActivity) getActivity();
    }

    protected abstract Dialog innerCreateDialog(Bundle bundle);

    protected void afterViewsInflate(Dialog dialog) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate handles the item first; the superclass sees it only when the delegate
        // returns false.
        return mContextDelegate.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return new BroadcastRegistry();
    }

    protected DialogDelegate onCreateDelegate() {
        return new DialogDelegate(this);
    }

    protected boolean cancelable() {
        return true;
    }

    public int getComponentHash() {
        // Requires arguments; a bundle without "component_hash" gives 0.
        return getArguments().getInt("component_hash");
    }

    protected RuntimeProvider getDataSource() {
        return RuntimeProvider.getInstance();
    }

    @Override
    public void onBroadcast(Intent intent) {
        // do nothing
    }
}
