/*
 * Binds the activity's view fields to views found in the layout and clears them again. The
 * constructor looks up each id in source through ViewFinder.findRequiredView, passing a field
 * description for that lookup. unbind nulls every field and the held activity reference.
 */
package com.vallenix.android.module.course.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.course.ui.CandidateSubjectsView;

import unnamed.R;
import unnamed.ViewFinder;

public class SubjectSelectActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private SubjectSelectActivity activity;

    /**
     * Must run before any of the activity's view fields are used, since it is what assigns all of
     * them.
     */
    @UiThread
    public SubjectSelectActivity_ViewBinding(SubjectSelectActivity target, View source) {
        this.activity = target;
        target.mainContainer = ViewFinder.findRequiredView(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.scrollView = ViewFinder.findRequiredView(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.headerBgView = ViewFinder.findRequiredView(source, R.id.header_bg, "field 'headerBgView'", ImageView.class);
        target.contentContainer = ViewFinder.findRequiredView(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.listView = ViewFinder.findRequiredView(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        target.sortTipView = ViewFinder.findRequiredView(source, R.id.sort_tip, "field 'sortTipView'", TextView.class);
        target.candidateSubjectsView = ViewFinder.findRequiredView(source, R.id.candidate_subjects, "field 'candidateSubjectsView'", CandidateSubjectsView.class);
        target.whiteBackBtn = ViewFinder.findRequiredView(source, R.id.white_back_btn, "field 'whiteBackBtn'", ViewGroup.class);
        target.floatBar = ViewFinder.findRequiredView(source, R.id.float_bar, "field 'floatBar'", ViewGroup.class);
        target.blackBackBtn = ViewFinder.findRequiredView(source, R.id.black_back_btn, "field 'blackBackBtn'", ImageView.class);
        target.saveBtn = ViewFinder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'", TextView.class);
    }

    /**
     * May run only once: a second call finds activity null and throws IllegalStateException. After
     * it, every bound view field on the activity is null.
     */
    @Override
    @CallSuper
    public void unbind() {
        SubjectSelectActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mainContainer = null;
        target.scrollView = null;
        target.headerBgView = null;
        target.contentContainer = null;
        target.listView = null;
        target.sortTipView = null;
        target.candidateSubjectsView = null;
        target.whiteBackBtn = null;
        target.floatBar = null;
        target.blackBackBtn = null;
        target.saveBtn = null;
    }
}
