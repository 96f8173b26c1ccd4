/*
 * Binds AlarmLiveActivity's four text views from a root view by id, and clears them again in
 * unbind.
 */
package com.vallenix.android.uni.feature.alarm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.easemob.helpdeskdemo.R;

import unnamed.ViewFinder;

public class AlarmLiveActivity_ViewBinding implements Unbinder {
    private AlarmLiveActivity activity;

    @UiThread
    public AlarmLiveActivity_ViewBinding(AlarmLiveActivity activity, View view) {
        this.activity = activity;
        activity.timeView = ViewFinder.findViewAsType(view, R.id.time, "field 'timeView'", TextView.class);
        activity.contentView = ViewFinder.findViewAsType(view, R.id.content, "field 'contentView'", TextView.class);
        activity.knownView = ViewFinder.findViewAsType(view, R.id.btn_know, "field 'knownView'", TextView.class);
        activity.enterView = ViewFinder.findViewAsType(view, R.id.btn_enter, "field 'enterView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind works once: it drops the activity reference, so a second call throws. Nulling the
        // fields releases the views.
        AlarmLiveActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.timeView = null;
        activity.contentView = null;
        activity.knownView = null;
        activity.enterView = null;
    }
}
