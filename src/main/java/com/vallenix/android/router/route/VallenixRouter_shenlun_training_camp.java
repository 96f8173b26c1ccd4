/*
 * Registers three exercise routes for the shenlun training camp, all keyed by {tiCourse} and
 * {exerciseId}; the report route also takes {productId}.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.shenlun.trainingcamp.question.QuestionActivity;
import com.vallenix.android.shenlun.trainingcamp.report.ShenlunCampReportActivity;
import com.vallenix.android.shenlun.trainingcamp.solution.SolutionActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_shenlun_training_camp implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        // The solution template is the exercise template with /solution appended, and it is added
        // first, so the list holds the longer path ahead of its prefix.
        routeInfos.add(new RouteInfo("/{tiCourse}/exercise/mix/{exerciseId}/solution", Integer.MAX_VALUE, SolutionActivity.class));
        routeInfos.add(new RouteInfo("/{tiCourse}/exercise/mix/{exerciseId}", Integer.MAX_VALUE, QuestionActivity.class));
        routeInfos.add(new RouteInfo("/{tiCourse}/mix/report/{productId}/{exerciseId}", Integer.MAX_VALUE, ShenlunCampReportActivity.class));
        return routeInfos;
    }
}
