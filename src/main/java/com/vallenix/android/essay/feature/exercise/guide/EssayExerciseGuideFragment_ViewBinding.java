/*
 * Binds and releases the guide dialog's view fields. The constructor looks up each of the five
 * views in the given root by id and writes it into the matching field of the target, passing a
 * label that names the field. unbind clears them again, so the dialog no longer holds its views.
 */
package com.vallenix.android.essay.feature.exercise.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayExerciseGuideFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; this is how a second unbind call is detected.
     */
    private EssayExerciseGuideFragment target;

    @UiThread
    public EssayExerciseGuideFragment_ViewBinding(EssayExerciseGuideFragment target, View view) {
        this.target = target;

        target.guideContainer = ViewFinder.findRequiredViewAsType(view, AppResources3.id.guide_container, "field 'guideContainer'", ViewGroup.class);
        target.guideContentView = ViewFinder.findRequiredViewAsType(view, AppResources3.id.guide_content_view, "field 'guideContentView'", TextView.class);
        target.guideCloseView = ViewFinder.findRequiredViewAsType(view, AppResources3.id.guide_close_view, "field 'guideCloseView'", ImageView.class);
        target.guideConfirmView = ViewFinder.findRequiredViewAsType(view, AppResources3.id.guide_confirm_view, "field 'guideConfirmView'", Button.class);
        target.guideDoNotRemindView = ViewFinder.findRequiredViewAsType(view, AppResources3.id.guide_do_not_remind_view, "field 'guideDoNotRemindView'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        EssayExerciseGuideFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later call hits the exception instead of clearing a
        // second time.
        this.target = null;

        target.guideContainer = null;
        target.guideContentView = null;
        target.guideCloseView = null;
        target.guideConfirmView = null;
        target.guideDoNotRemindView = null;
    }
}
