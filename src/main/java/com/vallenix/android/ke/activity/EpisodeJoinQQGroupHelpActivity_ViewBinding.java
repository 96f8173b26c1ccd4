/*
 * Binds the group-join help screen's title, number container and number text from the layout, and
 * nulls them on unbind. ViewFinder.find resolves each id, and the class argument is left out for
 * the container, which is declared as a plain View. A repeated unbind throws IllegalStateException
 * because target is already cleared.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeJoinQQGroupHelpActivity_ViewBinding implements Unbinder {
    private EpisodeJoinQQGroupHelpActivity target;

    @UiThread
    public EpisodeJoinQQGroupHelpActivity_ViewBinding(EpisodeJoinQQGroupHelpActivity target, View source) {
        this.target = target;

        target.joinQQGroupHelpTitle = ViewFinder.find(source, AppResources4.id.title_join_qq_group_help, "field 'joinQQGroupHelpTitle'", TextView.class);
        target.qqNumberContainer = ViewFinder.find(source, AppResources4.id.qq_group_number_container, "field 'qqNumberContainer'");
        target.qqNumberView = ViewFinder.find(source, AppResources4.id.qq_group_number, "field 'qqNumberView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EpisodeJoinQQGroupHelpActivity target = this.target;
        // target is cleared before the fields, so a second call fails here instead of touching the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.joinQQGroupHelpTitle = null;
        target.qqNumberContainer = null;
        target.qqNumberView = null;
    }
}
