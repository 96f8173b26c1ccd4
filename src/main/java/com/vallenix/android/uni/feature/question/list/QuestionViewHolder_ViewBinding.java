/*
 * Binds QuestionViewHolder's five view fields to views under source by id (title, subtitle,
 * tv_finish_count, finish_status and expandable_flag), and nulls them all on unbind.
 */
package com.vallenix.android.uni.feature.question.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class QuestionViewHolder_ViewBinding implements Unbinder {
    private QuestionViewHolder target;

    @UiThread
    public QuestionViewHolder_ViewBinding(QuestionViewHolder target, View source) {
        this.target = target;

        target.title = ViewFinder.find(source, R.id.title, "field 'title'", ExpandableTextView.class);
        target.subtitle = ViewFinder.find(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.finishCount = ViewFinder.find(source, R.id.tv_finish_count, "field 'finishCount'", TextView.class);
        target.finishStatus = ViewFinder.find(source, R.id.finish_status, "field 'finishStatus'", TextView.class);
        // No class is passed here, so the flag is bound as a plain View.
        target.expandableFlagView = ViewFinder.find(source, R.id.expandable_flag, "field 'expandableFlagView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionViewHolder target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subtitle = null;
        target.finishCount = null;
        target.finishStatus = null;
        target.expandableFlagView = null;
    }
}
