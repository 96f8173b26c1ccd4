/*
 * Fills the subjectNameView and deleteBtn fields of SubjectItemView with the views whose ids are
 * subject_name and delete_btn in the source view, and clears both on unbind.
 */
package com.vallenix.android.module.course.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.ResourceIds;
import unnamed.ViewFinder;

public class SubjectItemView_ViewBinding implements Unbinder {
    private SubjectItemView target;

    @UiThread
    public SubjectItemView_ViewBinding(SubjectItemView target, View source) {
        this.target = target;

        // Each lookup throws if its view is missing or has another type; the quoted text names the
        // field in that error.
        target.subjectNameView = ViewFinder.findRequiredViewAsType(source, ResourceIds.IdIds.subject_name, "field 'subjectNameView'", TextView.class);
        target.deleteBtn = ViewFinder.findRequiredViewAsType(source, ResourceIds.IdIds.delete_btn, "field 'deleteBtn'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubjectItemView target = this.target;
        // Only one unbind is allowed per binding object.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subjectNameView = null;
        // Both view references held by the item are dropped.
        target.deleteBtn = null;

    }
}
