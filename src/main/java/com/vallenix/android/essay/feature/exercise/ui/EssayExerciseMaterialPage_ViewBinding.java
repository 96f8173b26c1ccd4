/*
 * Fills EssayExerciseMaterialPage's six @BindView fields from its inflated layout, and is what
 * ButterKnife.bind in the page's init builds. Each field gets the view ViewFinder returns for a
 * resource id and expected class, with a description of the field. unbind nulls the same six
 * fields and can run only once.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.essay.ui.CountDownView;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayExerciseMaterialPage_ViewBinding implements Unbinder {
    private EssayExerciseMaterialPage target;

    @UiThread
    public EssayExerciseMaterialPage_ViewBinding(EssayExerciseMaterialPage target, View source) {
        this.target = target;

        target.jamCountDownView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.jam_count_down_view, "field 'jamCountDownView'", CountDownView.class);
        // Some ids differ from their field names (tabLayout reads material_tab_layout, viewPager
        // reads material_view_pager), so a rename must update the id here as well as the field.
        target.tabLayout = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_view_pager, "field 'viewPager'", ViewPager.class);
        target.materialTitleContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_title_container, "field 'materialTitleContainer'", ViewGroup.class);
        target.materialTitleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_title_view, "field 'materialTitleView'", TextView.class);
        target.materialPositionView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_position_view, "field 'materialPositionView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayExerciseMaterialPage target = this.target;
        // target is cleared before the fields, so a repeated unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.jamCountDownView = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.materialTitleContainer = null;
        target.materialTitleView = null;
        target.materialPositionView = null;
    }
}
