/*
 * Fills ExerciseHistoryActivity's rootContainer with the required root_container view and clears
 * it again on unbind.
 */
package com.vallenix.android.smallClass.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.SmallClassResources;
import unnamed.ViewFinder;

public class ExerciseHistoryActivity_ViewBinding implements Unbinder {
    private ExerciseHistoryActivity activity;

    @UiThread
    public ExerciseHistoryActivity_ViewBinding(ExerciseHistoryActivity activity, View view) {
        this.activity = activity;
        activity.rootContainer = ViewFinder.findRequiredViewAsType(view, SmallClassResources.id.root_container, "field 'rootContainer'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExerciseHistoryActivity target = activity;
        // A second unbind throws, because the first one has already released the activity
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;
        target.rootContainer = null;

    }
}
