/*
 * Binds `RecMiniBanner`'s five package-private view fields. The constructor looks each view up by
 * id in `source` and assigns it to the target. `unbind` clears all five fields and detaches the
 * target. Each lookup passes a description naming the field it fills.
 */
package com.vallenix.android.business.advert.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class RecMiniBanner_ViewBinding implements Unbinder {
    private RecMiniBanner target;

    @UiThread
    public RecMiniBanner_ViewBinding(RecMiniBanner target, View source) {
        this.target = target;

        target.rootContainer = ViewFinder.findViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.titleView = ViewFinder.findViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.descView = ViewFinder.findViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
        target.cornerView = ViewFinder.findViewAsType(source, R.id.corner_view, "field 'cornerView'", TextView.class);
        target.imageView = ViewFinder.findViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecMiniBanner target = this.target;
        // A second `unbind` finds `target` already null and throws `IllegalStateException`, so the
        // bindings can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is nulled before the views are cleared, so the target is detached even if
        // clearing stops partway.
        this.target = null;

        target.rootContainer = null;
        target.titleView = null;
        target.descView = null;
        target.cornerView = null;
        target.imageView = null;
    }
}
