/*
 * Settles which course an activity serves. After the base setup, a non-positive courseId falls
 * back to the manager's current course and is written back into the intent. A blank tiCourse is
 * then looked up from that id.
 */
package com.vallenix.android.uni.activity.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CourseManager;

/**
 * 需要指定 course dir
 * 子类可以用 @PathVariable 指定 course dir
 * 或者在 Intent 中指定 course id
 */
public abstract class BaseCourseActivity extends BaseActivity {

    @PathVariable
    public String tiCourse;

    @RequestParam(alternate = "course_id")
    protected int courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (courseId <= 0) {
            // courseId is resolved first because the prefix lookup below depends on it.
            courseId = CourseManager.getInstance().getCurrentCourseId();
        }
        // Storing the resolved id under "course_id" lets later readers of the intent see the
        // fallback value, not the original one.
        getIntent().putExtra("course_id", courseId);

        if (TextUtils.isEmpty(tiCourse)) {
            tiCourse = CourseManager.getInstance().getPrefixById(courseId);
        }
    }

    public int getCourseId() {
        return courseId;
    }
}
