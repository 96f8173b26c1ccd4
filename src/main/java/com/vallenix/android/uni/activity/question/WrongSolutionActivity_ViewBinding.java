/*
 * Binds the four title-bar ImageView fields of WrongSolutionActivity from a source view, and
 * unbind sets them back to null.
 */
package com.vallenix.android.uni.activity.question;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class WrongSolutionActivity_ViewBinding implements Unbinder {
    private WrongSolutionActivity target;

    @UiThread
    public WrongSolutionActivity_ViewBinding(WrongSolutionActivity target, View source) {
        this.target = target;

        // Each lookup goes through ViewFinder with the view id, the expected type and a string
        // naming the target field.
        target.barScratchView = ViewFinder.findRequiredViewAsType(source, 2131298419, "field 'barScratchView'", ImageView.class);
        target.barDeleteView = ViewFinder.findRequiredViewAsType(source, 2131298414, "field 'barDeleteView'", ImageView.class);
        target.barFavoriteView = ViewFinder.findRequiredViewAsType(source, 2131298416, "field 'barFavoriteView'", ImageView.class);
        target.barMoreView = ViewFinder.findRequiredViewAsType(source, 2131298417, "field 'barMoreView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WrongSolutionActivity target = this.target;
        // The first unbind nulls target, so any later call throws instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barScratchView = null;
        target.barDeleteView = null;
        target.barFavoriteView = null;
        target.barMoreView = null;
    }
}
