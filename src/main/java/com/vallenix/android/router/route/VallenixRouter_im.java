/*
 * Maps /im/chat and /download/group/file to their two Activity classes in a new list on each
 * routeList call, both passing Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.im.timchat.ui.ChatActivity;
import com.vallenix.android.im.timchat.ui.DownloadGroupFileListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_im implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        routes.add(new Route("/im/chat", Integer.MAX_VALUE, ChatActivity.class));
        routes.add(new Route("/download/group/file", Integer.MAX_VALUE, DownloadGroupFileListActivity.class));
        return routes;
    }
}
