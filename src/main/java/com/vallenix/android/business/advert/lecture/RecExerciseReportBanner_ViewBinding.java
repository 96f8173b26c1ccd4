/*
 * Connects the lecture banner's four @BindView fields to views in its inflated layout;
 * ButterKnife.bind(this) in the banner's init creates it with the banner as both target and
 * source. The constructor fills the fields by id, and unbind sets them back to null.
 */
package com.vallenix.android.business.advert.lecture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class RecExerciseReportBanner_ViewBinding implements Unbinder {
    private RecExerciseReportBanner target;

    @UiThread
    public RecExerciseReportBanner_ViewBinding(RecExerciseReportBanner target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout
        // or the view has another type; the quoted field name appears in that message.
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
        target.cornerView = Utils.findRequiredViewAsType(source, R.id.corner_view, "field 'cornerView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RecExerciseReportBanner target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind call fails the check above and
        // throws instead of clearing twice.
        this.target = null;

        target.rootContainer = null;
        target.titleView = null;
        target.descView = null;
        target.cornerView = null;
    }
}
