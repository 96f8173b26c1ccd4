/*
 * Wires the ten view fields of a VipVideoView to children of a source view and later releases
 * them. The constructor looks up each child by its id through ViewFinder, passing a label that
 * names the field it fills, and unbind sets every one of those fields back to null. The binding is
 * single-use: it is built once, and it can be unbound once.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.FbDefaultVideoView;

import unnamed.ViewFinder;
import unnamed.VideoResources;

public class VipVideoView_ViewBinding implements Unbinder {
    /**
     * Holds the view whose fields were filled; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private VipVideoView target;

    @UiThread
    public VipVideoView_ViewBinding(VipVideoView target, View source) {
        this.target = target;

        // The first six lookups pass a view class, so each child is requested as that type before
        // it is stored in the field.
        target.videoContainer = ViewFinder.find(source, VideoResources.IdRes.essay_video_container, "field 'videoContainer'", ViewGroup.class);
        target.videoView = ViewFinder.find(source, VideoResources.IdRes.essay_video_view, "field 'videoView'", FbDefaultVideoView.class);
        target.controllerContainer = ViewFinder.find(source, VideoResources.IdRes.essay_video_controller, "field 'controllerContainer'", RelativeLayout.class);
        target.vipViewGroup = ViewFinder.find(source, VideoResources.IdRes.essay_video_vip_tip, "field 'vipViewGroup'", ViewGroup.class);
        target.vipTipView = ViewFinder.find(source, VideoResources.IdRes.essay_video_vip_tip_text, "field 'vipTipView'", TextView.class);
        target.vipBuyView = ViewFinder.find(source, VideoResources.IdRes.essay_video_vip_buy, "field 'vipBuyView'", TextView.class);
        // The last four lookups pass no class and use the ViewFinder overload that takes only the
        // source, the id and the label.
        target.playContainer = ViewFinder.find(source, VideoResources.IdRes.essay_video_play_container, "field 'playContainer'");
        target.playBigView = ViewFinder.find(source, VideoResources.IdRes.essay_video_play_big, "field 'playBigView'");
        target.coverView = ViewFinder.find(source, VideoResources.IdRes.essay_video_cover, "field 'coverView'");
        target.loadingView = ViewFinder.find(source, VideoResources.IdRes.essay_video_loading, "field 'loadingView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VipVideoView target = this.target;
        // A second unbind throws here, because the first one set the target to null on the next
        // line before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here, so the views are no longer referenced
        // through the target after unbinding.
        target.videoContainer = null;
        target.videoView = null;
        target.controllerContainer = null;
        target.vipViewGroup = null;
        target.vipTipView = null;
        target.vipBuyView = null;
        target.playContainer = null;
        target.playBigView = null;
        target.coverView = null;
        target.loadingView = null;
    }
}
