/*
 * Gives course-scoped loading fragments a course id, taken from the fragment arguments first, then
 * the hosting course activity, then the intent extra, defaulting to 0.
 */
package com.vallenix.android.uni.fragment.loaddata;

import com.vallenix.android.uni.activity.base.BaseCourseActivity;

public abstract class BaseCourseLoadDataFragment<T> extends LoadDataFragment<T> {
    protected int getCourseId() {
        if (getArguments() != null && getArguments().containsKey("course_id")) {
            return getArguments().getInt("course_id");
        } else if (getActivity() instanceof BaseCourseActivity) {
            return ((BaseCourseActivity) getActivity()).getCourseId();
        } else {
            return getActivity().getIntent().getIntExtra("course_id", 0);
        }
    }
}
