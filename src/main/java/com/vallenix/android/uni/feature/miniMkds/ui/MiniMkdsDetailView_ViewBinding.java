/*
 * Connects the six child-view fields of MiniMkdsDetailView to views looked up by id and type
 * inside source, and sets them back to null in unbind. A binding is tied to one target, and it can
 * be unbound only once.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MiniMkdsDetailView_ViewBinding implements Unbinder {
    private MiniMkdsDetailView target;

    @UiThread
    public MiniMkdsDetailView_ViewBinding(MiniMkdsDetailView target, View source) {
        this.target = target;

        // Each lookup passes a description naming the field, together with the expected view
        // class.
        target.titleView = ViewFinder.find(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.submitTimeView = ViewFinder.find(source, R.id.submit_time_view, "field 'submitTimeView'", TextView.class);
        target.finishStatusView = ViewFinder.find(source, R.id.finish_status_view, "field 'finishStatusView'", TextView.class);
        target.defeatNumberView = ViewFinder.find(source, R.id.defeat_number_view, "field 'defeatNumberView'", TextView.class);
        target.joinStatusView = ViewFinder.find(source, R.id.join_status_view, "field 'joinStatusView'", TextView.class);
        target.explanationIconView = ViewFinder.find(source, R.id.explanation_icon_view, "field 'explanationIconView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MiniMkdsDetailView target = this.target;
        // target is set to null on the first unbind, so a second call is detected here and throws
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be garbage-collected with their hierarchy.
        target.titleView = null;
        target.submitTimeView = null;
        target.finishStatusView = null;
        target.defeatNumberView = null;
        target.joinStatusView = null;
        target.explanationIconView = null;
    }
}
