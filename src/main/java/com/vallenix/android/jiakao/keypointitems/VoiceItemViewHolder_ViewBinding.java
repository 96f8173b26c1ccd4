/*
 * Connects VoiceItemViewHolder's title, icon, icon container and hint fields to views looked up by
 * id under the source view, and sets them back to null on unbind. Each lookup passes the id
 * together with a description string naming the field.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class VoiceItemViewHolder_ViewBinding implements Unbinder {
    private VoiceItemViewHolder target;

    @UiThread
    public VoiceItemViewHolder_ViewBinding(VoiceItemViewHolder target, View source) {
        this.target = target;

        target.title = ViewFinder.findView(source,  AppResources.IdRes.title, "field 'title'", TextView.class);
        // The icon is requested as SVGAImageView, so the holder can start, pause and stop
        // animations on it.
        target.icon = ViewFinder.findView(source,  AppResources.IdRes.icon, "field 'icon'", SVGAImageView.class);
        // No class argument is given, so iconContainer is only a View; the holder only changes its
        // padding.
        target.iconContainer = ViewFinder.findView(source,  AppResources.IdRes.icon_container, "field 'iconContainer'");
        target.hint = ViewFinder.findView(source,  AppResources.IdRes.hint, "field 'hint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceItemViewHolder target = this.target;
        // Unbinding twice throws IllegalStateException, because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.icon = null;
        target.iconContainer = null;
        target.hint = null;
    }
}
