/*
 * Supplies six training-camp routes to the router. Five are prefixed by
 * {coursePrefix}/trainingCamp; only the rank route is a fixed path with no braced segment.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.training_camp.buy.CampBuyActivity;
import com.vallenix.android.training_camp.home.TrainingCampHomeActivity;
import com.vallenix.android.training_camp.rank.CampRankActivity;
import com.vallenix.android.training_camp.summary.CampSummaryActivity;
import com.vallenix.android.training_camp.summary.note.CampEditNoteActivity;
import com.vallenix.android.training_camp.task.TasksActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_trainingcamp implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new RouteInfo("/{coursePrefix}/trainingCamp/task/{productId}/{classId}", Integer.MAX_VALUE, TasksActivity.class));
        routeInfos.add(new RouteInfo("/{coursePrefix}/trainingCamp/home", Integer.MAX_VALUE, TrainingCampHomeActivity.class));
        // Note and summary share the {productId}/{exerciseId} pair, while the task route above
        // takes {productId}/{classId} instead.
        routeInfos.add(new RouteInfo("/{coursePrefix}/trainingCamp/note/{productId}/{exerciseId}", Integer.MAX_VALUE, CampEditNoteActivity.class));
        routeInfos.add(new RouteInfo("/{coursePrefix}/trainingCamp/summary/{productId}/{exerciseId}", Integer.MAX_VALUE, CampSummaryActivity.class));
        // The rank template has no {coursePrefix}, so no course value travels in its path.
        routeInfos.add(new RouteInfo("/trainingCamp/rank", Integer.MAX_VALUE, CampRankActivity.class));
        routeInfos.add(new RouteInfo("/{coursePrefix}/trainingCamp/buy", Integer.MAX_VALUE, CampBuyActivity.class));
        return routeInfos;
    }
}
