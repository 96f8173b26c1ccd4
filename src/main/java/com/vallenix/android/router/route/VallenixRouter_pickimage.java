/*
 * Registers two image routes, pick and view, both under the fixed /moment/images prefix with no
 * braced segments; routeList returns a new two-entry list on each call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.pickimage.PickImagesActivity;
import com.vallenix.android.pickimage.ViewImagesActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_pickimage implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new RouteInfo("/moment/images/pick", Integer.MAX_VALUE, PickImagesActivity.class));
        routeInfos.add(new RouteInfo("/moment/images/view", Integer.MAX_VALUE, ViewImagesActivity.class));
        return routeInfos;
    }
}
