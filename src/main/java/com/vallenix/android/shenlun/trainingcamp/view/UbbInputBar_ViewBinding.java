/*
 * Connects UbbInputBar's three view fields to the children with the edit, length and confirm ids
 * found under source, and clears them again on unbind. Each lookup also passes a string naming the
 * field it fills.
 */
package com.vallenix.android.shenlun.trainingcamp.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class UbbInputBar_ViewBinding implements Unbinder {
    private com.vallenix.android.shenlun.trainingcamp.view.UbbInputBar target;

    @UiThread
    public UbbInputBar_ViewBinding(com.vallenix.android.shenlun.trainingcamp.view.UbbInputBar target, View source) {
        this.target = target;

        target.editView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.ubb_input_edit, "field 'editView'", EditText.class);
        target.lenView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.ubb_input_len, "field 'lenView'", TextView.class);
        target.confirmView = ViewFinder.findRequiredView(source, AppResources6.id.ubb_input_confirm, "field 'confirmView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        com.vallenix.android.shenlun.trainingcamp.view.UbbInputBar target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the bar's references to its child views.
        target.editView = null;
        target.lenView = null;
        target.confirmView = null;
    }
}
