/*
 * Supplies the essay module's path-to-screen table: routeList builds a new ArrayList on each call,
 * appends one Route per path pattern and returns it. Each Route pairs a path pattern, an int
 * passed as the second constructor argument, and the Activity class it opens. Patterns use either
 * an /essay/ or a /shenlun/ prefix, and several screens are reachable under both, so many paths
 * can lead to one class. Braced segments such as {productId} stand for variable parts of the path.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.essay.feature.cache.CachesActivity;
import com.vallenix.android.essay.feature.camp.CampAnalysisActivity;
import com.vallenix.android.essay.feature.camp.CampExerciseActivity;
import com.vallenix.android.essay.feature.correct.EssayCorrectCountActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssaySolutionActivity;
import com.vallenix.android.essay.feature.exercise.camera.EssayCameraActivity;
import com.vallenix.android.essay.feature.jam.activity.EssayJamAnalysisActivity;
import com.vallenix.android.essay.feature.jam.activity.EssayJamExerciseActivity;
import com.vallenix.android.essay.feature.jam.activity.EssayJamReportActivity;
import com.vallenix.android.essay.feature.jam.list.EssayJamHomeActivity;
import com.vallenix.android.essay.feature.jam.list.JamsHistoryActivity;
import com.vallenix.android.essay.feature.member.buy.BuyCorrectActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamExerciseActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamInfoActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamReportActivity;
import com.vallenix.android.essay.feature.question.list.QuestionListActivity;
import com.vallenix.android.essay.feature.search.EssaySearchActivity;
import com.vallenix.android.essay.feature.smartcheck.PaperGroupActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayExerciseHistoryActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayPaperReportActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayPdpgReportActivity;
import com.vallenix.android.essay.feature.smartcheck.activity.EssaySingleReportActivity;
import com.vallenix.android.essay.feature.smartcheck.paperlist.PaperLabelsActivity;
import com.vallenix.android.essay.feature.smartcheck.paperlist.PaperListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_essay implements RouteProvider {
    @Override
    public List<Route> routeList() {
        // A new list is built on every call, so a caller that adds to or sorts the returned list
        // does not change what the next call returns.
        List<Route> routes = new ArrayList<>();
        // Braced segments are placeholders, so this one entry covers any product and exercise
        // pair, e.g. /shenlun/camp/12/analysis/34.
        routes.add(new Route("/shenlun/camp/{productId}/analysis/{exerciseId}", Integer.MAX_VALUE, CampAnalysisActivity.class));
        routes.add(new Route("/shenlun/camp/{productId}/exercise/{exerciseId}", Integer.MAX_VALUE, CampExerciseActivity.class));
        routes.add(new Route("/essay/search", Integer.MAX_VALUE, EssaySearchActivity.class));
        routes.add(new Route("/essay/jam/exercise", Integer.MAX_VALUE, EssayJamExerciseActivity.class));
        // The second argument is 1 here rather than Integer.MAX_VALUE. Every /shenlun/ path except
        // the two camp routes and /shenlun/photo/recognition passes 1, and so do /essay/jam/list,
        // /essay/paper/group and /essay/paper/list. That makes 14 of the 30 entries; the other 16
        // pass Integer.MAX_VALUE.
        routes.add(new Route("/shenlun/analysis/mkds", 1, EssayJamAnalysisActivity.class));
        routes.add(new Route("/shenlun/report/mkds", 1, EssayJamReportActivity.class));
        routes.add(new Route("/essay/jams/history/list", Integer.MAX_VALUE, JamsHistoryActivity.class));
        // /shenlun/jam/list and /essay/jam/list open the same EssayJamHomeActivity with the same
        // second argument, so a change to that screen's entry must be made on both lines.
        routes.add(new Route("/shenlun/jam/list", 1, EssayJamHomeActivity.class));
        routes.add(new Route("/essay/jam/list", 1, EssayJamHomeActivity.class));
        routes.add(new Route("/essay/cache/list", Integer.MAX_VALUE, CachesActivity.class));
        routes.add(new Route("/essay/question/list", Integer.MAX_VALUE, QuestionListActivity.class));
        routes.add(new Route("/essay/correct/count", Integer.MAX_VALUE, EssayCorrectCountActivity.class));
        // /essay/camera and /shenlun/photo/recognition both open EssayCameraActivity. Unlike the
        // jam and paper aliases, both of these pass Integer.MAX_VALUE.
        routes.add(new Route("/essay/camera", Integer.MAX_VALUE, EssayCameraActivity.class));
        routes.add(new Route("/shenlun/photo/recognition", Integer.MAX_VALUE, EssayCameraActivity.class));
        routes.add(new Route("/essay/solution", Integer.MAX_VALUE, EssaySolutionActivity.class));
        // /essay/exercise has two segments and /essay/exercise/history further down has three, so
        // each needs its own entry and they open different Activities.
        routes.add(new Route("/essay/exercise", Integer.MAX_VALUE, EssayExerciseActivity.class));
        // /shenlun/analysis is separate from /shenlun/analysis/mkds above and opens a different
        // Activity; both pass 1.
        routes.add(new Route("/shenlun/analysis", 1, EssayAnalysisActivity.class));
        routes.add(new Route("/shenlun/report/minimkds", 1, EssayMiniJamReportActivity.class));
        routes.add(new Route("/shenlun/miniJam/latest", 1, EssayMiniJamInfoActivity.class));
        routes.add(new Route("/essay/minijam/exercise", Integer.MAX_VALUE, EssayMiniJamExerciseActivity.class));
        routes.add(new Route("/essay/buy/correct", Integer.MAX_VALUE, BuyCorrectActivity.class));
        // The paper group and paper list screens each have an /essay/ and a /shenlun/ alias with
        // the same class and the same second argument.
        routes.add(new Route("/essay/paper/group", 1, PaperGroupActivity.class));
        routes.add(new Route("/shenlun/paper/group", 1, PaperGroupActivity.class));
        routes.add(new Route("/essay/paper/list", 1, PaperListActivity.class));
        routes.add(new Route("/shenlun/paper/list", 1, PaperListActivity.class));
        routes.add(new Route("/essay/paper/labels", Integer.MAX_VALUE, PaperLabelsActivity.class));
        routes.add(new Route("/shenlun/report/pdpg", 1, EssayPdpgReportActivity.class));
        routes.add(new Route("/shenlun/report/single", 1, EssaySingleReportActivity.class));
        routes.add(new Route("/essay/exercise/history", Integer.MAX_VALUE, EssayExerciseHistoryActivity.class));
        routes.add(new Route("/shenlun/report/paper", 1, EssayPaperReportActivity.class));
        // The list holds 30 entries in the order they were added.
        return routes;
    }
}
