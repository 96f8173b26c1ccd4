/*
 * Connects HomeActivity's package-private view fields to views found by resource id in a source
 * view, and implements Butter Knife's Unbinder to clear them again. The constructor assigns the
 * seven fields, each cast to the declared type, and unbind sets them all back to null.
 */
package com.vallenix.android.smallClass.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.SmallClassResources;
import unnamed.ViewFinder;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards, which marks the binding as cleared.
     */
    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_titlebar, "field 'titleBar'", TitleBar.class);
        target.numberView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_number, "field 'numberView'", TextView.class);
        target.scoreView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_home_score, "field 'scoreView'", TextView.class);
        target.questionNumView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_home_question_number, "field 'questionNumView'", TextView.class);
        target.questionRateView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_home_question_rate, "field 'questionRateView'", TextView.class);
        target.stateArea = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_home_state_area, "field 'stateArea'", LinearLayout.class);
        target.tipArea = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_home_tip_area, "field 'tipArea'", ViewGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity once this call finishes.
        this.target = null;

        target.titleBar = null;
        target.numberView = null;
        target.scoreView = null;
        target.questionNumView = null;
        target.questionRateView = null;
        target.stateArea = null;
        target.tipArea = null;
    }
}
