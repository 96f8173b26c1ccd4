/*
 * Assigns QuestionCollapseView's four bound fields from views found by id under source, and clears
 * them on unbind. ButterKnife.bind(this) in the view's init constructs this class right after the
 * layout is inflated, so the fields are ready before DragHelper is created.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestionCollapseView_ViewBinding implements Unbinder {
    private QuestionCollapseView target;

    @UiThread
    public QuestionCollapseView_ViewBinding(QuestionCollapseView target, View source) {
        this.target = target;

        target.upViewContainer = ViewFinder.findRequiredViewAsType(source, R.id.question_top_view, "field 'upViewContainer'", ViewGroup.class);
        target.bottomViewContainer = ViewFinder.findRequiredViewAsType(source, R.id.question_bottom_view, "field 'bottomViewContainer'", ViewGroup.class);
        target.dragView = ViewFinder.findRequiredViewAsType(source, R.id.question_collapse_view, "field 'dragView'", ImageView.class);
        target.dragBgView = ViewFinder.findRequiredView(source, R.id.question_collapse_view_bg, "field 'dragBgView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionCollapseView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.upViewContainer = null;
        target.bottomViewContainer = null;
        target.dragView = null;
        target.dragBgView = null;
    }
}
