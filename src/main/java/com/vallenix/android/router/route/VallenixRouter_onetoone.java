/*
 * Maps the one-to-one lesson screens to their paths in a new list on each routeList call: eight
 * entries, all with Integer.MAX_VALUE. Lesson list and home take a leading {coursePrefix} segment;
 * the other six are fixed /one2one/ paths.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.one_to_one.detail.activity.EvaluateActivity;
import com.vallenix.android.one_to_one.detail.activity.LessonDetailActivity;
import com.vallenix.android.one_to_one.list.activity.LessonListActivity;
import com.vallenix.android.one_to_one.question.CreateQuestionActivity;
import com.vallenix.android.one_to_one.question.QuestionContentActivity;
import com.vallenix.android.one_to_one.question.record.AudioRecordActivity;
import com.vallenix.android.one_to_one.reservation.activity.ChooseTimeActivity;
import com.vallenix.android.one_to_one.reservation.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_onetoone implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        routes.add(new Route("/one2one/evaluate", Integer.MAX_VALUE, EvaluateActivity.class));
        routes.add(new Route("/one2one/lesson/detail", Integer.MAX_VALUE, LessonDetailActivity.class));
        // {coursePrefix} comes first, so this pattern has four segments, as in
        // /c/one2one/lesson/list.
        routes.add(new Route("/{coursePrefix}/one2one/lesson/list", Integer.MAX_VALUE, LessonListActivity.class));
        // Going by the imports, AudioRecordActivity and CreateQuestionActivity here are the
        // one_to_one package's own classes, not the like-named classes that the interview and
        // moment route tables use.
        routes.add(new Route("/one2one/audio/record", Integer.MAX_VALUE, AudioRecordActivity.class));
        routes.add(new Route("/one2one/question/create", Integer.MAX_VALUE, CreateQuestionActivity.class));
        routes.add(new Route("/one2one/question/content", Integer.MAX_VALUE, QuestionContentActivity.class));
        routes.add(new Route("/one2one/choose_time", Integer.MAX_VALUE, ChooseTimeActivity.class));
        routes.add(new Route("/{coursePrefix}/one2one/home", Integer.MAX_VALUE, HomeActivity.class));
        return routes;
    }
}
