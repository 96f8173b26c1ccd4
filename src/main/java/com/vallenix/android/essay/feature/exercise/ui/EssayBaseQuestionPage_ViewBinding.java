/*
 * ButterKnife binding for EssayBaseQuestionPage. The constructor assigns the six view fields by
 * looking up each id in the source view as its field type, and unbind nulls them. The target
 * reference also acts as a once-only flag: unbind clears it first, and any second call throws
 * IllegalStateException.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class EssayBaseQuestionPage_ViewBinding implements Unbinder {
    private EssayBaseQuestionPage target;

    @UiThread
    public EssayBaseQuestionPage_ViewBinding(EssayBaseQuestionPage target, View source) {
        this.target = target;

        // Every id here must exist in essay_exercise_question_page, which init inflates before
        // calling ButterKnife.bind.
        target.questionContainer = ViewFinder.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", ViewGroup.class);
        target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.question_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.question_view_pager, "field 'viewPager'", ViewPager.class);
        target.questionTitleContainer = ViewFinder.findRequiredViewAsType(source, R.id.question_title_container, "field 'questionTitleContainer'", ViewGroup.class);
        target.questionTitleView = ViewFinder.findRequiredViewAsType(source, R.id.question_title_view, "field 'questionTitleView'", TextView.class);
        target.questionPositionView = ViewFinder.findRequiredViewAsType(source, R.id.question_position_view, "field 'questionPositionView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EssayBaseQuestionPage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.questionContainer = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.questionTitleContainer = null;
        target.questionTitleView = null;
        target.questionPositionView = null;
    }
}
