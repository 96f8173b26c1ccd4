/*
 * Connects ExerciseSolutionActivity's answer card, favorite, more and pager fields to the views
 * with their layout ids, and clears them again on unbind. The constructor uses
 * findRequiredViewAsType, so a view that is missing or of the wrong type fails at bind time and
 * not later in onCreate.
 */
package com.vallenix.android.gwy.question.exercise;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class ExerciseSolutionActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private ExerciseSolutionActivity target;

    @UiThread
    public ExerciseSolutionActivity_ViewBinding(ExerciseSolutionActivity target,
            View source) {
        this.target = target;

        target.answerCardView = Utils.findRequiredViewAsType(source,
                R.id.question_bar_answercard, "field 'answerCardView'",
                ImageView.class);
        target.favoriteView = Utils.findRequiredViewAsType(source,
                R.id.question_bar_favorite, "field 'favoriteView'",
                ImageView.class);
        target.moreView = Utils.findRequiredViewAsType(source,
                R.id.question_bar_more, "field 'moreView'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source,
                R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExerciseSolutionActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped first, so the view fields are released together with the
        // activity.
        this.target = null;

        target.answerCardView = null;
        target.favoriteView = null;
        target.moreView = null;
        target.viewPager = null;
    }
}
