/*
 * Maps three small-class screens under /{kePrefix}/lecture/{lectureId}/smallclass to their
 * activities. The pay module uses the same stem for its agreement page. routeList returns a new
 * list each time.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.smallClass.activity.ExerciseHistoryActivity;
import com.vallenix.android.smallClass.activity.ExerciseStateActivity;
import com.vallenix.android.smallClass.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_smallClass implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/smallclass/home", Integer.MAX_VALUE, HomeActivity.class));
        // History and list differ only in their last segment under smallclass/exercise.
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/history", Integer.MAX_VALUE, ExerciseHistoryActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/list", Integer.MAX_VALUE, ExerciseStateActivity.class));
        return routeInfos;
    }
}
