/*
 * Registers five question-solution screens in a new list on each routeList call. All the patterns
 * begin with a {tiCourse} placeholder segment, and all pass Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.gwy.question.browse.KeypointSolutionActivity;
import com.vallenix.android.gwy.question.browse.NoteSolutionActivity;
import com.vallenix.android.gwy.question.browse.PaperSolutionActivity;
import com.vallenix.android.gwy.question.browse.SearchSolutionActivity;
import com.vallenix.android.gwy.question.exercise.ExerciseSolutionActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_gwy_question implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        // Because the first segment is a placeholder, these patterns differ only in their literal
        // segments. For example, /xyz/paper/7/solution fits the paper pattern but not the keypoint
        // one, whose second segment must be keypoint.
        routes.add(new Route("/{tiCourse}/search/solution/new", Integer.MAX_VALUE, SearchSolutionActivity.class));
        routes.add(new Route("/{tiCourse}/note/solution", Integer.MAX_VALUE, NoteSolutionActivity.class));
        routes.add(new Route("/{tiCourse}/paper/{paperId}/solution", Integer.MAX_VALUE, PaperSolutionActivity.class));
        routes.add(new Route("/{tiCourse}/keypoint/{keypointId}/solution", Integer.MAX_VALUE, KeypointSolutionActivity.class));
        routes.add(new Route("/{tiCourse}/exercise/{exerciseId}/solution", Integer.MAX_VALUE, ExerciseSolutionActivity.class));
        return routes;
    }
}
