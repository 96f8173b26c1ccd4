/*
 * Binds DownloadLectureItemView's eight annotated fields to child views found by id in the source
 * view, each cast to its field's type, and nulls them again on unbind. The constructor is marked
 * to run on the UI thread, and every id must resolve because each lookup is the required kind.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class DownloadLectureItemView_ViewBinding implements Unbinder {
    private DownloadLectureItemView target;

    @UiThread
    public DownloadLectureItemView_ViewBinding(DownloadLectureItemView target, View source) {
        this.target = target;

        // When ButterKnife.bind(this) is used, the source is the item view itself, so these ids
        // must exist in the layout it inflated.
        target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.teacherView = ViewFinder.findRequiredViewAsType(source, R.id.teacher, "field 'teacherView'", TextView.class);
        target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
        target.speedView = ViewFinder.findRequiredViewAsType(source, R.id.download_speed, "field 'speedView'", TextView.class);
        target.downloadProgress = ViewFinder.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
        target.sizeView = ViewFinder.findRequiredViewAsType(source, R.id.download_size, "field 'sizeView'", TextView.class);
        target.statusImage = ViewFinder.findRequiredViewAsType(source, R.id.download_status, "field 'statusImage'", ImageView.class);
        target.selectImageView = ViewFinder.findRequiredViewAsType(source, R.id.download_select, "field 'selectImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadLectureItemView target = this.target;
        // Unbinding works only once; target is nulled next, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, renderItem and setSpeed would reach null fields, so the view must not be
        // rendered once it is unbound.
        target.titleView = null;
        target.teacherView = null;
        target.timeView = null;
        target.speedView = null;
        target.downloadProgress = null;
        target.sizeView = null;
        target.statusImage = null;
        target.selectImageView = null;
    }
}
