/*
 * Binds and releases WeeklyReportActivity's back button and vertical pager: the constructor looks
 * both up by id in the source view and assigns them to the target's fields, and unbind clears
 * them.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import unnamed.ViewFinder;

public class WeeklyReportActivity_ViewBinding implements Unbinder {
    private WeeklyReportActivity target;

    @UiThread
    public WeeklyReportActivity_ViewBinding(WeeklyReportActivity target, View source) {
        this.target = target;

        target.backView = ViewFinder.findRequiredViewAsType(source, R.id.back_view, "field 'backView'", ImageView.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", VerticalViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeeklyReportActivity target = this.target;
        // A second unbind throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backView = null;
        target.viewPager = null;
    }
}
