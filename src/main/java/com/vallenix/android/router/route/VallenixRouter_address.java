/*
 * Route table for address screens: routeList() returns a new list with two literal /user/address
 * paths, edit and list, each mapped to its own activity with Integer.MAX_VALUE as the second
 * argument.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.address.activity.AddressEditActivity;
import com.vallenix.android.module.address.activity.AddressListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

/**
 * <p>
 * 地址相关
 * </p>
 */
public class VallenixRouter_address implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> list = new ArrayList<>();
        list.add(new RouteInfo("/user/address/edit", Integer.MAX_VALUE, AddressEditActivity.class));
        list.add(new RouteInfo("/user/address/list", Integer.MAX_VALUE, AddressListActivity.class));
        return list;
    }
}
