/*
 * Binds the four view fields of the info screen to views found in the given source by resource id,
 * and clears them again on unbind. The constructor keeps the target so unbind can null each field.
 * A second unbind throws, because the target has already been cleared.
 */
package com.vallenix.android.uni.feature.miniMkds.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MiniMkdsInfoActivity_ViewBinding implements Unbinder {
    private MiniMkdsInfoActivity target;

    @UiThread
    public MiniMkdsInfoActivity_ViewBinding(MiniMkdsInfoActivity target, View source) {
        this.target = target;

        target.backBtn = ViewFinder.findView(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.contentContainer = ViewFinder.findView(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.timeTipView = ViewFinder.findView(source, R.id.tv_time_desc, "field 'timeTipView'", TextView.class);
        target.descView = ViewFinder.findView(source, R.id.tv_desc, "field 'descView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MiniMkdsInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind hits the check above.
        this.target = null;

        target.backBtn = null;
        target.contentContainer = null;
        target.timeTipView = null;
        target.descView = null;
    }
}
