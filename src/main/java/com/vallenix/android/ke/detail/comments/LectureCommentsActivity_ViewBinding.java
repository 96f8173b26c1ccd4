/*
 * Binds and clears the title bar of LectureCommentsActivity. The constructor finds the required
 * view in the given source and stores it in the activity's field. unbind nulls both that field and
 * this binding's own reference to the activity.
 */
package com.vallenix.android.ke.detail.comments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class LectureCommentsActivity_ViewBinding implements Unbinder {
    private LectureCommentsActivity target;

    @UiThread
    public LectureCommentsActivity_ViewBinding(LectureCommentsActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LectureCommentsActivity target = this.target;
        if (target == null) {
            // unbind clears target below, so a second call always fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
    }
}
