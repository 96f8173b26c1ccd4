/*
 * Binds QuestionListFragment's ptrFrameLayout and recyclerView to the views with ids
 * pull_refresh_container and list_view under source, and nulls both fields on unbind.
 */
package com.vallenix.android.uni.feature.question.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ViewFinder;

public class QuestionListFragment_ViewBinding implements Unbinder {
    private QuestionListFragment target;

    @UiThread
    public QuestionListFragment_ViewBinding(QuestionListFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = ViewFinder.find(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.find(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionListFragment target = this.target;
        // Unbinding twice throws, since the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
