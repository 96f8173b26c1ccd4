/*
 * Binds AnswerQuestionActivity's five views by resource id. questionView and inputView also become
 * click triggers for switchToQuestionPage and switchToAnswerPage. unbind clears the fields and
 * removes both listeners.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources2;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class AnswerQuestionActivity_ViewBinding implements Unbinder {
    private AnswerQuestionActivity target;
    /**
     * Both triggers are kept so unbind can detach their click listeners.
     */
    private View questionViewTrigger;
    private View inputViewTrigger;

    @UiThread
    public AnswerQuestionActivity_ViewBinding(AnswerQuestionActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources2.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.questionPage = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_page, "field 'questionPage'", AnswerQuestionPage.class);
        target.editPage = ViewFinder.findRequiredViewAsType(source, AppResources2.id.edit_page, "field 'editPage'", AnswerEditPage.class);
        // Found first as a plain View so the same view can both be cast into the field and given
        // the listener.
        View view = ViewFinder.findRequiredView(source, AppResources2.id.question_view, "field 'questionView' and method 'switchToQuestionPage'");
        target.questionView = ViewFinder.castView(view, AppResources2.id.question_view, "field 'questionView'", TextView.class);
        questionViewTrigger = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable
        // runnable runs, so a quick double tap switches the page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchToQuestionPage();
            }
        });
        // The local view variable is reused for the second trigger once the first one has been
        // stored.
        view = ViewFinder.findRequiredView(source, AppResources2.id.input_view, "field 'inputView' and method 'switchToAnswerPage'");
        target.inputView = ViewFinder.castView(view, AppResources2.id.input_view, "field 'inputView'", TextView.class);
        inputViewTrigger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchToAnswerPage();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerQuestionActivity target = this.target;
        // Unbind may run only once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.questionPage = null;
        target.editPage = null;
        target.questionView = null;
        target.inputView = null;

        // Removing the listeners stops clicks from reaching an activity whose bound fields are now
        // null.
        questionViewTrigger.setOnClickListener(null);
        questionViewTrigger = null;
        inputViewTrigger.setOnClickListener(null);
        inputViewTrigger = null;
    }
}
