/*
 * Assigns QuestionIndexView's container, title, unsure and index fields from views found by id
 * under source, and clears them on unbind. ButterKnife.bind in initViews constructs it right after
 * question_index_view is inflated, so the fields are ready when bind is called.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestionIndexView_ViewBinding implements Unbinder {
    private QuestionIndexView target;

    @UiThread
    public QuestionIndexView_ViewBinding(QuestionIndexView target, View source) {
        this.target = target;

        target.container = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar, "field 'container'", ViewGroup.class);
        target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar_title, "field 'titleView'", TextView.class);
        target.unsureView = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar_unsure, "field 'unsureView'", ImageView.class);
        target.indexView = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar_index, "field 'indexView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionIndexView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
        target.titleView = null;
        target.unsureView = null;
        target.indexView = null;
    }
}
