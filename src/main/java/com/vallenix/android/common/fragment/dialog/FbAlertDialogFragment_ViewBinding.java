/*
 * Binds and clears the five alert dialog views of a FbAlertDialogFragment. The constructor finds
 * each view in source by id and expected type through ViewFinder's required lookup and assigns it
 * to the target's field. unbind drops the target and sets those fields back to null.
 */
package com.vallenix.android.common.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class FbAlertDialogFragment_ViewBinding implements Unbinder {
    private FbAlertDialogFragment target;

    @UiThread
    public FbAlertDialogFragment_ViewBinding(FbAlertDialogFragment target, View source) {
        this.target = target;

        target.dialogContent = ViewFinder.findRequiredViewAsType(source, AppResources.Ids.dialog_content, "field 'dialogContent'", ViewGroup.class);
        target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources.Ids.dialog_title, "field 'titleView'", TextView.class);
        target.messageView = ViewFinder.findRequiredViewAsType(source, AppResources.Ids.dialog_message, "field 'messageView'", TextView.class);
        target.negativeBtn = ViewFinder.findRequiredViewAsType(source, AppResources.Ids.dialog_negative_btn, "field 'negativeBtn'", RoundCornerButton.class);
        target.positiveBtn = ViewFinder.findRequiredViewAsType(source, AppResources.Ids.dialog_positive_btn, "field 'positiveBtn'", RoundCornerButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FbAlertDialogFragment target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogContent = null;
        target.titleView = null;
        target.messageView = null;
        target.negativeBtn = null;
        target.positiveBtn = null;
    }
}
