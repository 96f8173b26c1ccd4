/*
 * Holds the course set configuration: one course set, a list of them, a flag for multiple sets and
 * a KeCourseSet, all read through getters.
 */
package com.vallenix.android.uni.config;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class UniConfig extends BaseData {

    private CourseSet courseSet;
    private List<CourseSet> courseSetList;
    private boolean isMultiCourseSet;
    private KeCourseSet keCourseSet;

    public boolean isNotOnline() {
        // Compares the literal "online" with itself, so this returns false.
        return !"online".equalsIgnoreCase("online");
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public List<CourseSet> getCourseSetList() {
        return courseSetList;
    }

    public boolean isMultiCourseSet() {
        return isMultiCourseSet;
    }

    public KeCourseSet getKeCourseSet() {
        return keCourseSet;
    }

    public boolean isDebug() {
        // Returns false as written, whatever the instance holds.
        return false;
    }
}
