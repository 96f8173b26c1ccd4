/*
 * Connects EssayExerciseAnswerEditPage's @BindView fields to views in its inflated layout, and is
 * the object ButterKnife.bind builds for that page. The constructor asks ViewFinder for each view
 * by id and expected class, with a field description, and writes it into the page; unbind clears
 * the same fields.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayExerciseAnswerEditPage_ViewBinding implements Unbinder {
    private EssayExerciseAnswerEditPage target;

    @UiThread
    public EssayExerciseAnswerEditPage_ViewBinding(EssayExerciseAnswerEditPage target, View source) {
        this.target = target;

        // Each resource id pairs with one field, so renaming either means changing both the page
        // and this line.
        target.editContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.edit_container, "field 'editContainer'", ViewGroup.class);
        target.questionNumberView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.question_number_view, "field 'questionNumberView'", TextView.class);
        target.saveDraftView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.save_draft_view, "field 'saveDraftView'", TextView.class);
        target.editText = ViewFinder.findRequiredViewAsType(source, AppResources3.id.edit_text, "field 'editText'", EditText.class);
        target.textCountView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.text_count_view, "field 'textCountView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayExerciseAnswerEditPage target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editContainer = null;
        target.questionNumberView = null;
        target.saveDraftView = null;
        target.editText = null;
        target.textCountView = null;
    }
}
