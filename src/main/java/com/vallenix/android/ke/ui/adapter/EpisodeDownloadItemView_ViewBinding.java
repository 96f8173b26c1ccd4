/*
 * Connects EpisodeDownloadItemView's six @BindView fields to views in the inflated layout, and
 * clears them when unbound. Each lookup is required, so a missing id fails right away with the
 * quoted field name in the error. The mask is fetched as a plain View without a type check,
 * because its field is declared as View. unbind may run only once, since the stored target is
 * nulled at its start.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeDownloadItemView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes any later unbind call throw.
     */
    private EpisodeDownloadItemView target;

    @UiThread
    public EpisodeDownloadItemView_ViewBinding(EpisodeDownloadItemView target, View source) {
        this.target = target;

        target.checkBox = ViewFinder.findRequiredViewAsType(source, AppResources4.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_title, "field 'titleView'", TextView.class);
        target.teacherNameView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_teacher_name, "field 'teacherNameView'", TextView.class);
        target.timeView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_time, "field 'timeView'", TextView.class);
        target.sizeView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_size, "field 'sizeView'", TextView.class);
        // No type check here, because any View fits the mask field.
        target.maskView = ViewFinder.findRequiredView(source, AppResources4.id.mask, "field 'maskView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        EpisodeDownloadItemView target = this.target;
        // Guards against a second unbind on a binding that is already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields means bindItem or setChecked would fail on null views after
        // unbind.
        target.checkBox = null;
        target.titleView = null;
        target.teacherNameView = null;
        target.timeView = null;
        target.sizeView = null;
        target.maskView = null;
    }
}
