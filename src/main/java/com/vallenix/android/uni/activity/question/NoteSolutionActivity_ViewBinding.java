/*
 * Binds the three title-bar image views (progress, favorite, more) of a NoteSolutionActivity from
 * a source view and clears them again. The constructor fills the target's fields by layout id;
 * unbind() nulls them and the stored target.
 */
package com.vallenix.android.uni.activity.question;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class NoteSolutionActivity_ViewBinding implements Unbinder {
    private NoteSolutionActivity target;

    @UiThread
    public NoteSolutionActivity_ViewBinding(NoteSolutionActivity target, View source) {
        this.target = target;

        target.barProgressView = ViewFinder.findRequiredViewAsType(source, R.id.bar_progress, "field 'barProgressView'", ImageView.class);
        target.barfavoriteView = ViewFinder.findRequiredViewAsType(source, R.id.bar_favorite, "field 'barfavoriteView'", ImageView.class);
        target.barMoreView = ViewFinder.findRequiredViewAsType(source, R.id.bar_more, "field 'barMoreView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoteSolutionActivity target = this.target;
        // A second unbind() finds target already null and throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barProgressView = null;
        target.barfavoriteView = null;
        target.barMoreView = null;
    }
}
