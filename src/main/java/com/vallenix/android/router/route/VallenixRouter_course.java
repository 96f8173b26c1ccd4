/*
 * Route table for course selection screens: each routeList() call builds a new list of six literal
 * paths, all with Integer.MAX_VALUE as the second argument.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.course.activity.CourseSetSelectActivity;
import com.vallenix.android.module.course.activity.CourseSetSelectV4Activity;
import com.vallenix.android.module.course.activity.QuizSelectActivity;
import com.vallenix.android.module.course.activity.QuizSelectCollapseActivity;
import com.vallenix.android.module.course.activity.QuizSelectV4Activity;
import com.vallenix.android.module.course.activity.SubjectSelectActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_course implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> list = new ArrayList<>();
        list.add(new RouteInfo("/subject/select", Integer.MAX_VALUE, SubjectSelectActivity.class));
        // The quiz routes come in three variants, v4, expand and normal, and expand opens
        // QuizSelectCollapseActivity.
        list.add(new RouteInfo("/quiz/select/v4", Integer.MAX_VALUE, QuizSelectV4Activity.class));
        list.add(new RouteInfo("/quiz/select/expand", Integer.MAX_VALUE, QuizSelectCollapseActivity.class));
        list.add(new RouteInfo("/quiz/select/normal", Integer.MAX_VALUE, QuizSelectActivity.class));
        // courseset has a v4 path and an unversioned one, each with its own activity.
        list.add(new RouteInfo("/courseset/select/v4", Integer.MAX_VALUE, CourseSetSelectV4Activity.class));
        list.add(new RouteInfo("/courseset/select", Integer.MAX_VALUE, CourseSetSelectActivity.class));
        return list;
    }
}
