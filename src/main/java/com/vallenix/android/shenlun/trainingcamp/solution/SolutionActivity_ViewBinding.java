/*
 * Fills SolutionActivity's five toolbar and pager fields from the inflated view by id, and on
 * unbind clears them together with the target reference. The scratch view and the pager are
 * fetched with their concrete classes, and the other three as plain views. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package com.vallenix.android.shenlun.trainingcamp.solution;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class SolutionActivity_ViewBinding implements Unbinder {

    private SolutionActivity target;

    @UiThread
    public SolutionActivity_ViewBinding(SolutionActivity target, View source) {
        this.target = target;
        target.scratchView = ViewFinder.find(source, AppResources6.id.question_bar_scratch, "field 'scratchView'", ImageView.class);
        target.answerCardView = ViewFinder.find(source, AppResources6.id.question_bar_answercard, "field 'answerCardView'");
        target.timeView = ViewFinder.find(source, AppResources6.id.question_bar_time, "field 'timeView'");
        target.moreView = ViewFinder.find(source, AppResources6.id.question_bar_more, "field 'moreView'");
        target.viewPager = ViewFinder.find(source, AppResources6.id.question_view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolutionActivity target = this.target;
        if (target == null) {
            throw (new IllegalStateException("Bindings already cleared."));
        }
        // Clearing the target before the fields is what makes a repeated call fail the check
        // above.
        this.target = null;
        target.scratchView = null;
        target.answerCardView = null;
        target.timeView = null;
        target.moreView = null;
        target.viewPager = null;
    }
}
