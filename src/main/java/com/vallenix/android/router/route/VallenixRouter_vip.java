/*
 * Registers four membership routes: three point at MemberActivity, and one points at
 * SystemClassRightsActivity keyed by {type}.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.vip.membercenter.MemberActivity;
import com.vallenix.android.module.vip.systemclassrighits.SystemClassRightsActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_vip implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new RouteInfo("/systemClass/rights/{type}", Integer.MAX_VALUE, SystemClassRightsActivity.class));
        // MemberActivity is reached through three templates, each with a different named segment:
        // {coursePrefix}, {coursePrefix2} or {memberTypes}.
        routeInfos.add(new RouteInfo("/{coursePrefix}/member/center", Integer.MAX_VALUE, MemberActivity.class));
        routeInfos.add(new RouteInfo("/{coursePrefix2}/member", Integer.MAX_VALUE, MemberActivity.class));
        routeInfos.add(new RouteInfo("/member/center/{memberTypes}", Integer.MAX_VALUE, MemberActivity.class));
        return routeInfos;
    }
}
