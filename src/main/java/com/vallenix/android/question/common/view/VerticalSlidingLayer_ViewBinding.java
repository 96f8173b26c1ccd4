/*
 * Assigns VerticalSlidingLayer's handle and two containers from views found by id under source,
 * and clears them on unbind. ButterKnife.bind in initView constructs it right after
 * sliding_layer_view is inflated.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class VerticalSlidingLayer_ViewBinding implements Unbinder {
    private VerticalSlidingLayer target;

    @UiThread
    public VerticalSlidingLayer_ViewBinding(VerticalSlidingLayer target, View source) {
        this.target = target;

        // The handle is kept as a plain View, since only its position and size are read.
        target.dragView = ViewFinder.findRequiredView(source, R.id.sliding_drag_view, "field 'dragView'");
        target.upView = ViewFinder.findRequiredViewAsType(source, R.id.sliding_up_container, "field 'upView'", LinearLayout.class);
        target.bottomView = ViewFinder.findRequiredViewAsType(source, R.id.sliding_bottom_container, "field 'bottomView'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VerticalSlidingLayer target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dragView = null;
        target.upView = null;
        target.bottomView = null;
    }
}
