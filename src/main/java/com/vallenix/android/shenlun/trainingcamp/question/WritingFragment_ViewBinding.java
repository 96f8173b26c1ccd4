/*
 * Binds WritingFragment's three view fields to views in the inflated layout by resource id, and
 * clears them on unbind. Each lookup passes the field name along with the id. inputStatusView and
 * rootView are also requested as a specific type, while inputBar is taken as a plain View.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class WritingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between binding and unbinding. It is null once unbind has run.
     */
    private WritingFragment target;

    @UiThread
    public WritingFragment_ViewBinding(WritingFragment target, View source) {
        this.target = target;

        target.inputBar = ViewFinder.findRequiredView(source, AppResources6.id.shenlun_writing_input_bar, "field 'inputBar'");
        target.inputStatusView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.input_status, "field 'inputStatusView'", TextView.class);
        target.rootView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.writing_fragment_content, "field 'rootView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WritingFragment target = this.target;
        // unbind works only once. A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The fields are cleared after the reference is dropped, so the fragment no longer points
        // at its released views.
        this.target = null;

        target.inputBar = null;
        target.inputStatusView = null;
        target.rootView = null;
    }
}
