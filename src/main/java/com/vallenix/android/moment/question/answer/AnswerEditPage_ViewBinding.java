/*
 * Binds AnswerEditPage's text field and image grid from a source view by resource id, and clears
 * both on unbind.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class AnswerEditPage_ViewBinding implements Unbinder {
    private AnswerEditPage target;

    @UiThread
    public AnswerEditPage_ViewBinding(AnswerEditPage target, View source) {
        this.target = target;

        target.answerTextView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.answer_text_view, "field 'answerTextView'", EditText.class);
        target.answerImagesView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.answer_images_view, "field 'answerImagesView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerEditPage target = this.target;
        // Unbind is one-shot; calling it again after target is cleared throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.answerTextView = null;
        target.answerImagesView = null;
    }
}
