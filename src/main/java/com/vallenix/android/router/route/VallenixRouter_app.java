package com.vallenix.android.router.route;

import com.live.puzzle.feature.exchange.WithdrawDialogActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_app implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> list = new ArrayList<>();
        // The only route here; its activity comes from the com.live.puzzle package, not a
        // com.vallenix one.
        list.add(new RouteInfo("/balance/withdraw", Integer.MAX_VALUE, WithdrawDialogActivity.class));
        return list;
    }
}
