/*
 * Wires CapacityPanel's description text and capacity list to their views by id, and clears both
 * on unbind.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import unnamed.ViewFinder;

public class CapacityPanel_ViewBinding implements Unbinder {
    private CapacityPanel target;

    @UiThread
    public CapacityPanel_ViewBinding(CapacityPanel target, View source) {
        this.target = target;

        target.capacityDescView = ViewFinder.findRequiredViewAsType(source, R.id.capacity_description, "field 'capacityDescView'", TextView.class);
        target.capacityListView = ViewFinder.findRequiredViewAsType(source, R.id.capacity_list, "field 'capacityListView'", CapacityListView.class);
    }

    /**
     * Single use: the target is cleared before the fields, and a repeat call throws
     * IllegalStateException.
     */
    @CallSuper
    @Override
    public void unbind() {
        CapacityPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.capacityDescView = null;
        target.capacityListView = null;
    }
}
