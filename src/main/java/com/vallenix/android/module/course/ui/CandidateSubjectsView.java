/*
 * Shows subjects as a three-column grid and reports taps on them. init inflates the layout into
 * this view and binds recyclerView. setSubjects needs that binding in place: it builds a new
 * SubjectAdapter, connects its clicks to the caller's listener and fills the grid.
 */
package com.vallenix.android.module.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.module.course.model.Subject;

import java.util.List;

import unnamed.ResourceIds;
import unnamed.SubjectAdapter;

public class CandidateSubjectsView extends FbRelativeLayout {
    @BindView(ResourceIds.IdIds.recycler_view)
    RecyclerView recyclerView;

    private SubjectAdapter adapter;

    public CandidateSubjectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CandidateSubjectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandidateSubjectsView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with attachToRoot true puts the layout's views under this view, and
        // ButterKnife then binds them from the returned root.
        ButterKnife.bind(this, inflater.inflate(ResourceIds.LayoutIds.view_select_subject_pad, this, true));
    }

    /**
     * Each call installs a new adapter and a new layout manager in place of any earlier ones.
     */
    public void setSubjects(final List<Subject> subjects, final SubjectClickListener listener) {
        adapter = new SubjectAdapter();
        adapter.setClickListener(new SubjectAdapter.SubjectClickListener() {
            @Override
            public void onSubjectClick(View v, Subject subject) {
                // The listener may be null; taps then do nothing.
                if (listener != null) {
                    listener.onSubjectClick(v, subject);
                }
            }
        });
        GridLayoutManager layoutManager= new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, this grid does not take part in the scrolling of an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setSubjects(subjects);
        adapter.notifyDataSetChanged();
    }

    /**
     * Callback for a tap on a subject cell, given the tapped view and its Subject.
     */
    public interface SubjectClickListener {
        void onSubjectClick(View v, Subject subject);
    }
}
