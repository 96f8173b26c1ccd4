/*
 * Wires CapacityListItem's five annotated fields to views in the inflated layout by id, and clears
 * them again on unbind.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import unnamed.ViewFinder;

public class CapacityListItem_ViewBinding implements Unbinder {
    private CapacityListItem target;

    @UiThread
    public CapacityListItem_ViewBinding(CapacityListItem target, View source) {
        this.target = target;

        target.textTitle = ViewFinder.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.progressOld = ViewFinder.findRequiredViewAsType(source, R.id.progress_old, "field 'progressOld'", CapacityProgress.class);
        target.progressNew = ViewFinder.findRequiredViewAsType(source, R.id.progress_new, "field 'progressNew'", CapacityProgress.class);
        target.imageToggle = ViewFinder.findRequiredViewAsType(source, R.id.image_toggle, "field 'imageToggle'", ImageView.class);
        target.imageArrow = ViewFinder.findRequiredViewAsType(source, R.id.image_arrow, "field 'imageArrow'", ImageView.class);
    }

    /**
     * Works only once: target is cleared first, so a second call throws IllegalStateException
     * instead of nulling fields on a stale target.
     */
    @CallSuper
    @Override
    public void unbind() {
        CapacityListItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.progressOld = null;
        target.progressNew = null;
        target.imageToggle = null;
        target.imageArrow = null;
    }
}
