/*
 * Binds the four WritingFragment view fields from the inflated source view by id, failing with a
 * message that names the field if a view is missing. unbind clears the fields and may run only
 * once.
 */
package com.vallenix.android.uni.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class WritingFragment_ViewBinding implements Unbinder {
    private WritingFragment target;

    @UiThread
    public WritingFragment_ViewBinding(WritingFragment target, View source) {
        this.target = target;

        target.saveView = ViewFinder.findRequiredView(source, R.id.menu_save, "field 'saveView'");
        target.writingArea = ViewFinder.findRequiredViewAsType(source, R.id.writing_area, "field 'writingArea'", EditText.class);
        target.toQuestion = ViewFinder.findRequiredView(source, R.id.menu_to_question, "field 'toQuestion'");
        target.editFocusView = ViewFinder.findRequiredView(source, R.id.edit_focus, "field 'editFocusView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WritingFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so even a failure partway through
        // still counts as unbound.
        this.target = null;

        target.saveView = null;
        target.writingArea = null;
        target.toQuestion = null;
        target.editFocusView = null;
    }
}
