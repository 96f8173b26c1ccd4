/*
 * Connects SolutionAnswerCardFragment's recyclerView to the answer_card_recycler view, failing at
 * bind time if that view is missing or of the wrong type. unbind clears it again.
 */
package com.vallenix.android.gwy.question.exercise;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class SolutionAnswerCardFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which makes a repeated unbind throw.
     */
    private SolutionAnswerCardFragment target;

    @UiThread
    public SolutionAnswerCardFragment_ViewBinding(SolutionAnswerCardFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source,
                R.id.answer_card_recycler, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolutionAnswerCardFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
