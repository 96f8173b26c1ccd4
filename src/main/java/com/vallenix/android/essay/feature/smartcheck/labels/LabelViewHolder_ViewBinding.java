/*
 * Connects LabelViewHolder's title and count fields to the views with matching ids in the row
 * layout, and clears them again on unbind.
 */
package com.vallenix.android.essay.feature.smartcheck.labels;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class LabelViewHolder_ViewBinding implements Unbinder {
    private LabelViewHolder target;

    @UiThread
    public LabelViewHolder_ViewBinding(LabelViewHolder target, View source) {
        this.target = target;

        // The quoted string names the field being looked up.
        target.title = ViewFinder.findRequiredViewAsType(source, AppResources3.id.title, "field 'title'", TextView.class);
        target.count = ViewFinder.findRequiredViewAsType(source, AppResources3.id.count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        LabelViewHolder target = this.target;
        // Clearing target first makes unbind one-shot: a second call finds null and throws instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.count = null;
    }
}
