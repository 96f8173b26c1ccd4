/*
 * Binds the pull-to-refresh container and RecyclerView of QuestionListFragment from the inflated
 * view by id, and unbind clears both fields; a second unbind throws because target is already
 * null.
 */
package com.vallenix.android.essay.feature.question.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.EssayResources;
import unnamed.ViewFinder;

public class QuestionListFragment_ViewBinding implements Unbinder {
    private QuestionListFragment target;

    @UiThread
    public QuestionListFragment_ViewBinding(QuestionListFragment target, View source) {
        this.target = target;

        // pull_refresh_container maps to ptrFrameLayout and list_view to recyclerView, each
        // fetched as its expected class.
        target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, EssayResources.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, EssayResources.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what lets the check above catch a repeated call.
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
