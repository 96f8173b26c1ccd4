/*
 * Looks up the index header and content container of SolutionWritingFragment by id, and releases
 * them on unbind.
 */
package com.vallenix.android.uni.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.view.QuestionIndexView;

import unnamed.ViewFinder;

public class SolutionWritingFragment_ViewBinding implements Unbinder {
    private SolutionWritingFragment target;

    /**
     * Lookups run against source, the fragment's inflated view; the string names the field in
     * lookup error messages.
     */
    @UiThread
    public SolutionWritingFragment_ViewBinding(SolutionWritingFragment target, View source) {
        this.target = target;
        target.indexView = ViewFinder.findRequiredViewAsType(source, 2131298982, "field 'indexView'", QuestionIndexView.class);
        target.contentView = ViewFinder.findRequiredViewAsType(source, 2131298981, "field 'contentView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the fields makes a repeated unbind throw IllegalStateException
        // rather than run twice.
        SolutionWritingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.indexView = null;
            target.contentView = null;
        }
    }
}
