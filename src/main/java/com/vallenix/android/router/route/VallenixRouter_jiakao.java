/*
 * Maps two keypoint paths to their Activities in a new list on each routeList call, both with
 * Integer.MAX_VALUE as the second argument.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity;
import com.vallenix.android.jiakao.keypointitems.KeyPointItemsActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_jiakao implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        // Unlike the items list below, this pattern has no literal jiakao segment and begins with
        // the {tiCourseId} placeholder.
        routes.add(new Route("/{tiCourseId}/keypoints/{keypointId}/items/{itemId}", Integer.MAX_VALUE, JiakaoKeyPointDetailActivity.class));
        routes.add(new Route("/jiakao/{tiCourseId}/keypoints/{keypointId}/items", Integer.MAX_VALUE, KeyPointItemsActivity.class));
        return routes;
    }
}
