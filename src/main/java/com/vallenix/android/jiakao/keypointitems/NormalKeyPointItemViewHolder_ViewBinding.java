/*
 * Connects NormalKeyPointItemViewHolder's image, title, info and play fields to views looked up by
 * id under the source view, and sets them back to null on unbind. Each lookup passes the id
 * together with a description string naming the field.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class NormalKeyPointItemViewHolder_ViewBinding implements Unbinder {
    private NormalKeyPointItemViewHolder target;

    @UiThread
    public NormalKeyPointItemViewHolder_ViewBinding(NormalKeyPointItemViewHolder target, View source) {
        this.target = target;

        target.imageView = ViewFinder.findView(source,  AppResources.IdRes.image, "field 'imageView'", ImageView.class);
        target.titleView = ViewFinder.findView(source,  AppResources.IdRes.title, "field 'titleView'", TextView.class);
        target.infoView = ViewFinder.findView(source,  AppResources.IdRes.info, "field 'infoView'", TextView.class);
        // No class argument is given here, so play is typed only as a plain View.
        target.play = ViewFinder.findView(source,  AppResources.IdRes.play, "field 'play'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NormalKeyPointItemViewHolder target = this.target;
        // A second unbind call throws IllegalStateException, because target has already been set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.titleView = null;
        target.infoView = null;
        target.play = null;
    }
}
