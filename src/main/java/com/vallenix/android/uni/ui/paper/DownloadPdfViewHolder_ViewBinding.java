/*
 * Connects `DownloadPdfViewHolder`'s five view fields to children of the row view, looked up by
 * id. The constructor assigns them and `unbind` sets them back to null so the holder stops
 * referencing those views.
 */
package com.vallenix.android.uni.ui.paper;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import unnamed.ViewFinder;

public class DownloadPdfViewHolder_ViewBinding implements Unbinder {
    private DownloadPdfViewHolder target;

    @UiThread
    public DownloadPdfViewHolder_ViewBinding(DownloadPdfViewHolder target, View source) {
        this.target = target;

        // Each field is filled from the child of `source` with the matching id, typed as
        // `TextView` where the field needs text.
        target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.dateView = ViewFinder.findRequiredViewAsType(source, com.live.puzzle.R.id.date, "field 'dateView'", TextView.class);
        target.sizeView = ViewFinder.findRequiredViewAsType(source, com.live.puzzle.R.id.size, "field 'sizeView'", TextView.class);
        target.checkView = ViewFinder.findRequiredView(source, com.live.puzzle.R.id.check, "field 'checkView'");
        target.container = ViewFinder.findRequiredView(source, com.live.puzzle.R.id.container, "field 'container'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadPdfViewHolder target = this.target;
        // A second `unbind` throws. `target` is cleared before the fields, so any later call takes
        // this branch.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.dateView = null;
        target.sizeView = null;
        target.checkView = null;
        target.container = null;
    }
}
