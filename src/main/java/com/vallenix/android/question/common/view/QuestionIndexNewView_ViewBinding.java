/*
 * Assigns QuestionIndexNewView's title, unsure and index fields from views found by id under
 * source, and clears them on unbind. ButterKnife.bind in initViews constructs it right after the
 * layout is inflated, so bindData can use the fields.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestionIndexNewView_ViewBinding implements Unbinder {
    private QuestionIndexNewView target;

    @UiThread
    public QuestionIndexNewView_ViewBinding(QuestionIndexNewView target, View source) {
        this.target = target;

        target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar_title, "field 'titleView'", TextView.class);
        target.unsureView = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar_unsure, "field 'unsureView'", ImageView.class);
        target.indexView = ViewFinder.findRequiredViewAsType(source, R.id.question_index_bar_index, "field 'indexView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionIndexNewView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleView = null;
        target.unsureView = null;
        target.indexView = null;
    }
}
