/*
 * Wires AnswerCardFragment's recycler view from the inflated layout by id and clears it again on
 * unbind. unbind may run only once, because a second call throws IllegalStateException.
 */
package com.vallenix.android.shenlun.trainingcamp.solution;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class AnswerCardFragment_ViewBinding implements Unbinder {

    private AnswerCardFragment target;

    @UiThread
    public AnswerCardFragment_ViewBinding(AnswerCardFragment target, View source) {
        this.target = target;
        target.recyclerView = ViewFinder.find(source, AppResources6.id.answer_card_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerCardFragment target = this.target;
        if (target == null) {
            throw (new IllegalStateException("Bindings already cleared."));
        }
        // Clearing the target first is what makes a repeated call fail the check above.
        this.target = null;
        target.recyclerView = null;
    }
}
