/*
 * Connects the recyclerView field of CandidateSubjectsView to the view with id recycler_view
 * inside the given source view, and clears that field again on unbind.
 */
package com.vallenix.android.module.course.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.ResourceIds;
import unnamed.ViewFinder;

public class CandidateSubjectsView_ViewBinding implements Unbinder {
    private CandidateSubjectsView target;

    @UiThread
    public CandidateSubjectsView_ViewBinding(CandidateSubjectsView target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a RecyclerView; the quoted text names the field
        // in that error.
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, ResourceIds.IdIds.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CandidateSubjectsView target = this.target;
        // A second unbind is rejected, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

    }
}
