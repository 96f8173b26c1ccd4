/*
 * Resolves the course id, preferring a positive "course_id" fragment argument and otherwise
 * reading the same extra from the host activity's intent, with 0 as the default.
 */
package com.vallenix.android.uni.fragment.base;

public class BaseCourseFragment extends BaseFragment {
    public int getCourseId() {
        int courseId = 0;
        if (getArguments() != null) {
            courseId = getArguments().getInt("course_id");
            if (courseId > 0) {
                return courseId;
            }
        }
        return getActivity().getIntent().getIntExtra("course_id", 0);
    }
}
