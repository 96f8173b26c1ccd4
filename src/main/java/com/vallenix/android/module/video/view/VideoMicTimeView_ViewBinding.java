/*
 * Copies the four digit views, looked up by id under a source view, into VideoMicTimeView's
 * fields, and sets them all back to null on unbind.
 */
package com.vallenix.android.module.video.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class VideoMicTimeView_ViewBinding implements Unbinder {
    private VideoMicTimeView target;

    @UiThread
    public VideoMicTimeView_ViewBinding(VideoMicTimeView target, View source) {
        // target is kept so that unbind can reach the same view later and clear its fields.
        this.target = target;

        target.minuteTenView = ViewFinder.findRequiredViewAsType(source, R.id.minute_ten, "field 'minuteTenView'", TextView.class);
        target.minuteOneView = ViewFinder.findRequiredViewAsType(source, R.id.minute_one, "field 'minuteOneView'", TextView.class);
        target.secondTenView = ViewFinder.findRequiredViewAsType(source, R.id.second_ten, "field 'secondTenView'", TextView.class);
        target.secondOneView = ViewFinder.findRequiredViewAsType(source, R.id.second_one, "field 'secondOneView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoMicTimeView target = this.target;
        // Throws on a second unbind, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.minuteTenView = null;
        target.minuteOneView = null;
        target.secondTenView = null;
        target.secondOneView = null;
    }
}
