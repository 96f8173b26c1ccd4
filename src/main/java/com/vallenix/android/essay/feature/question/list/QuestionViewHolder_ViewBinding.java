/*
 * Binds the five views of QuestionViewHolder from the row view by id and clears them on unbind;
 * unbind may run once, after which target is null and a repeat throws.
 */
package com.vallenix.android.essay.feature.question.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import unnamed.EssayResources;
import unnamed.ViewFinder;

public class QuestionViewHolder_ViewBinding implements Unbinder {
    private QuestionViewHolder target;

    @UiThread
    public QuestionViewHolder_ViewBinding(QuestionViewHolder target, View source) {
        this.target = target;

        // title is fetched as an ExpandableTextView and the next three as TextViews;
        // expandableFlagView uses findRequiredView with no class argument, matching its plain View
        // field.
        target.title = ViewFinder.findRequiredViewAsType(source, EssayResources.id.title, "field 'title'", ExpandableTextView.class);
        target.subtitle = ViewFinder.findRequiredViewAsType(source, EssayResources.id.subtitle, "field 'subtitle'", TextView.class);
        target.finishCount = ViewFinder.findRequiredViewAsType(source, EssayResources.id.finish_count, "field 'finishCount'", TextView.class);
        target.finishStatus = ViewFinder.findRequiredViewAsType(source, EssayResources.id.finish_status, "field 'finishStatus'", TextView.class);
        target.expandableFlagView = ViewFinder.findRequiredView(source, EssayResources.id.title_expand_flag, "field 'expandableFlagView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated call fail the check above.
        this.target = null;

        target.title = null;
        target.subtitle = null;
        target.finishCount = null;
        target.finishStatus = null;
        target.expandableFlagView = null;
    }
}
