/*
 * Wires CommentItemView's four annotated fields to child views of a source view by id and type,
 * and clears them again in unbind.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.R;
import unnamed.ViewFinder;

public class CommentItemView_ViewBinding implements Unbinder {
    private CommentItemView target;

    @UiThread
    public CommentItemView_ViewBinding(CommentItemView target, View source) {
        this.target = target;

        // Every lookup is the required kind, so each id must resolve to a view of the given type.
        // The quoted text names the field that the view is for.
        target.nameView = ViewFinder.findRequiredViewAsType(source, R.id.comment_name, "field 'nameView'", TextView.class);
        target.scoreBar = ViewFinder.findRequiredViewAsType(source, R.id.comment_score, "field 'scoreBar'", RatingBar.class);
        target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.comment_time, "field 'timeView'", TextView.class);
        target.contentView = ViewFinder.findRequiredViewAsType(source, R.id.comment_content, "field 'contentView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentItemView target = this.target;
        // Unbinding works only once; target is nulled next, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, bindComment would reach null fields, so the view must not be bound once it
        // is unbound.
        target.nameView = null;
        target.scoreBar = null;
        target.timeView = null;
        target.contentView = null;
    }
}
