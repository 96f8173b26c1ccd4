/*
 * Binds SystemClassRightsActivity.titleBar to the required R.id.title_bar view under the given
 * source, and unbind clears that field again. The activity later sets its title on this view once
 * the config loads.
 */
package com.vallenix.android.module.vip.systemclassrighits;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

/**
 * @Description: generator code.
 * @see SystemClassRightsActivity
 */
public class SystemClassRightsActivity_ViewBinding implements Unbinder {
    private SystemClassRightsActivity target;

    @UiThread
    public SystemClassRightsActivity_ViewBinding(SystemClassRightsActivity target, View source) {
        this.target = target;
        target.titleBar = ViewFinder.findRequiredView(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemClassRightsActivity target = this.target;
        // Unbinding twice throws, since the first call nulls the stored target before it clears
        // the field.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.titleBar = null;
    }
}
