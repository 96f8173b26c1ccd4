/*
 * Looks up the views of QuestionWritingFragment by id, stores them in its package-visible fields,
 * and clears them again on unbind.
 */
package com.vallenix.android.uni.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.ViewFinder;

public class QuestionWritingFragment_ViewBinding implements Unbinder {
    private QuestionWritingFragment target;

    /**
     * Each lookup runs against source, the fragment's inflated view; the string names the field in
     * lookup error messages.
     */
    @UiThread
    public QuestionWritingFragment_ViewBinding(QuestionWritingFragment target, View source) {
        this.target = target;
        target.container = ViewFinder.findRequiredViewAsType(source, 2131296865, "field 'container'", ViewGroup.class);
        target.indexView = ViewFinder.findRequiredViewAsType(source, 2131298483, "field 'indexView'", QuestionIndexView.class);
        target.descView = ViewFinder.findRequiredViewAsType(source, 2131298482, "field 'descView'", UniUbbView.class);
        target.inputView = ViewFinder.findRequiredView(source, 2131298484, "field 'inputView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds null and throws rather
        // than running twice; nulling the fields leaves the fragment holding no references to the
        // released views.
        QuestionWritingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.container = null;
            target.indexView = null;
            target.descView = null;
            target.inputView = null;
        }
    }
}
