/*
 * Binds the live-playback views on top of the shared video bindings. The constructor first lets
 * the parent binding fill the common fields, then stores the activity and assigns seven live-only
 * fields by resource id. unbind clears those seven fields and then hands off to the parent's
 * unbind. The parent keeps its own separate target reference, so a single unbind call clears both.
 */
package com.vallenix.android.module.video.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.vallenix.android.module.video.view.VideoMicTimeView;

import unnamed.R;
import unnamed.ViewFinder;

public class LiveActivity_ViewBinding extends VideoActivity_ViewBinding {
    /**
     * Kept only so unbind can reach the activity; it becomes null after unbind, which is how a
     * second call is detected.
     */
    private LiveActivity target;

    @UiThread
    public LiveActivity_ViewBinding(LiveActivity liveActivity, View view) {
        super(liveActivity, view);
        this.target = liveActivity;
        liveActivity.micIconLand = ViewFinder.findRequiredViewAsType(view, R.id.live_mic_land, "field 'micIconLand'", ImageView.class);
        liveActivity.chatSendBtn = ViewFinder.findRequiredView(view, R.id.chat_send_btn, "field 'chatSendBtn'");
        liveActivity.networkWeakView = ViewFinder.findRequiredView(view, R.id.network_weak_tip, "field 'networkWeakView'");
        liveActivity.micLandTimeView = ViewFinder.findRequiredViewAsType(view, R.id.mic_student_land_time, "field 'micLandTimeView'", VideoMicTimeView.class);
        liveActivity.micTipContainer = ViewFinder.findRequiredViewAsType(view, R.id.play_mic_tip_container, "field 'micTipContainer'", ViewGroup.class);
        liveActivity.micTipImgView = ViewFinder.findRequiredViewAsType(view, R.id.play_mic_tip_img, "field 'micTipImgView'", ImageView.class);
        liveActivity.micTipTextView = ViewFinder.findRequiredViewAsType(view, R.id.play_mic_tip_text, "field 'micTipTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveActivity liveActivity = this.target;
        if (liveActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        liveActivity.micIconLand = null;
        liveActivity.chatSendBtn = null;
        liveActivity.networkWeakView = null;
        liveActivity.micLandTimeView = null;
        liveActivity.micTipContainer = null;
        liveActivity.micTipImgView = null;
        liveActivity.micTipTextView = null;
        // Runs last so the parent clears the shared fields and its own target; the parent's unbind
        // is marked @CallSuper, so omitting this call would leave those fields set.
        super.unbind();
    }
}
