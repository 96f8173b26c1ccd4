/*
 * Binds and releases the activity's pathLayout field. The constructor looks up the level_path view
 * in the source view and stores it on the target, and unbind clears both the field and the target
 * reference, throwing on a second call.
 */
package com.vallenix.android.training_camp.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.pathlayout.PathLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class TrainingCampHomeActivity_ViewBinding implements Unbinder {
    private TrainingCampHomeActivity target;

    @UiThread
    public TrainingCampHomeActivity_ViewBinding(TrainingCampHomeActivity target, View source) {
        this.target = target;

        target.pathLayout = ViewFinder.findViewAsType(source, R.id.level_path, "field 'pathLayout'", PathLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainingCampHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pathLayout = null;
    }
}
