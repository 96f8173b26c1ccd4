/*
 * Assigns LabelsFragment.recyclerView from the view with the list_view id and clears it on unbind.
 * Each binding instance can unbind only once.
 */
package com.vallenix.android.essay.feature.smartcheck.labels;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class LabelsFragment_ViewBinding implements Unbinder {
    private LabelsFragment target;

    @UiThread
    public LabelsFragment_ViewBinding(LabelsFragment target, View source) {
        this.target = target;

        // onActivityCreated adds an item decoration to this view, so the assignment must happen
        // before that runs.
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.list_view,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper public void unbind() {
        LabelsFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
