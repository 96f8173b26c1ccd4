/*
 * Connects CreatePostActivity's four view fields to views in the given root and clears them again
 * on unbind. The constructor looks each view up by id and expected type. unbind may be called only
 * once: it drops its reference to the activity first, so a second call throws
 * IllegalStateException instead of touching the activity again.
 */
package com.vallenix.android.moment.post.create;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.FbFlowLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class CreatePostActivity_ViewBinding implements Unbinder {
    private CreatePostActivity target;

    @UiThread
    public CreatePostActivity_ViewBinding(CreatePostActivity target, View source) {
        this.target = target;

        target.imagesView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.images, "field 'imagesView'", RecyclerView.class);
        target.labelsView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.labels, "field 'labelsView'", FbFlowLayout.class);
        target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources2.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.content = ViewFinder.findRequiredViewAsType(source, AppResources2.id.content, "field 'content'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CreatePostActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding the views after unbinding.
        target.imagesView = null;
        target.labelsView = null;
        target.titleBar = null;
        target.content = null;
    }
}
