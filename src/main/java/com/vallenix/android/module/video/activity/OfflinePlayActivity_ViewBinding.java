/*
 * Binds the offline-playback views: the parent binding assigns the shared video fields first, then
 * this class fills five fields from the same root view. Those fields are the seek-progress tip,
 * the portrait speed label and the landscape download switch. unbind mirrors this, clearing its
 * own target and the five fields before delegating to the parent.
 */
package com.vallenix.android.module.video.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import unnamed.R;
import unnamed.ViewFinder;

public class OfflinePlayActivity_ViewBinding extends VideoActivity_ViewBinding {
    private OfflinePlayActivity target;

    @UiThread
    public OfflinePlayActivity_ViewBinding(OfflinePlayActivity offlinePlayActivity, View view) {
        super(offlinePlayActivity, view);
        this.target = offlinePlayActivity;
        offlinePlayActivity.progressTipContainer = ViewFinder.findRequiredViewAsType(view, R.id.play_progress_tip_container, "field 'progressTipContainer'", ViewGroup.class);
        offlinePlayActivity.progressDirectionView = ViewFinder.findRequiredViewAsType(view, R.id.play_progress_tip_direction, "field 'progressDirectionView'", ImageView.class);
        offlinePlayActivity.progressTipTimeView = ViewFinder.findRequiredViewAsType(view, R.id.play_progress_tip_time, "field 'progressTipTimeView'", TextView.class);
        offlinePlayActivity.speedPortTextView = ViewFinder.findRequiredViewAsType(view, R.id.speed_port, "field 'speedPortTextView'", TextView.class);
        offlinePlayActivity.landDownloadSwitch = ViewFinder.findRequiredViewAsType(view, R.id.land_download_switch, "field 'landDownloadSwitch'", ImageView.class);
    }

    @Override
    public void unbind() {
        OfflinePlayActivity offlinePlayActivity = this.target;
        // A null target means unbind already ran; throwing here stops before the parent's unbind
        // is reached, since the parent's target was cleared by that earlier call.
        if (offlinePlayActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        offlinePlayActivity.progressTipContainer = null;
        offlinePlayActivity.progressDirectionView = null;
        offlinePlayActivity.progressTipTimeView = null;
        offlinePlayActivity.speedPortTextView = null;
        offlinePlayActivity.landDownloadSwitch = null;
        // Runs after the subclass fields are nulled so the parent clears the shared fields and its
        // own separate target.
        super.unbind();
    }
}
