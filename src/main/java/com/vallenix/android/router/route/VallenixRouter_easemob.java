package com.vallenix.android.router.route;

import com.easemob.helpdeskdemo.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

/**
 * <p>
 * 在线客服，环信
 * </p>
 */
public class VallenixRouter_easemob implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> list = new ArrayList<>();
        // The only entry; ChatActivity is imported from the helpdeskdemo package rather than a
        // vallenix module.
        list.add(new RouteInfo("/kefu/chat", Integer.MAX_VALUE, ChatActivity.class));
        return list;
    }
}
