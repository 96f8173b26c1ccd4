/*
 * Wires the five child views of one upload row into the matching DownloadItemView fields at
 * construction by looking each one up by id. unbind() nulls those fields and can succeed only
 * once.
 */
package com.vallenix.android.module.interview_qa.student.answer_upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class AnswerUploadActivity$DownloadItemView_ViewBinding implements Unbinder {
    private AnswerUploadActivity.DownloadItemView target;

    @UiThread
    public AnswerUploadActivity$DownloadItemView_ViewBinding(AnswerUploadActivity.DownloadItemView target, View source) {
        this.target = target;

        // Each lookup passes the field's description and expected class along with the id.
        target.titleView = ViewFinder.find(source, AppResIds.id.download_title, "field 'titleView'", TextView.class);
        target.progressView = ViewFinder.find(source, AppResIds.id.download_progress, "field 'progressView'", ProgressBar.class);
        target.statusImgView = ViewFinder.find(source, AppResIds.id.download_status_img, "field 'statusImgView'", ImageView.class);
        target.tipView = ViewFinder.find(source, AppResIds.id.download_tip, "field 'tipView'", TextView.class);
        target.sizeView = ViewFinder.find(source, AppResIds.id.download_size, "field 'sizeView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerUploadActivity.DownloadItemView target = this.target;
        // A second unbind() throws, because the first call has already nulled the target below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields is what makes unbind single-use.
        this.target = null;

        target.titleView = null;
        target.progressView = null;
        target.statusImgView = null;
        target.tipView = null;
        target.sizeView = null;
    }
}
