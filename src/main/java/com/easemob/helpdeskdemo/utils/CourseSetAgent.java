package com.easemob.helpdeskdemo.utils;

/** Holds the host app's view of the current course set for the help-desk module. */
public class CourseSetAgent {

    private final CourseSetManager courseSetManager;

    public CourseSetAgent(CourseSetManager courseSetManager) {
        this.courseSetManager = courseSetManager;
    }
}
