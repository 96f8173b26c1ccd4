/*
 * Supplies the pay module's route table: each call to routeList builds a new list pairing nine
 * path templates with the activity classes that handle them. Fixed paths such as /pay/orders sit
 * beside templates whose braced segments, such as {lectureId}, name variable parts.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.pay.activity.BuyActivity;
import com.vallenix.android.module.pay.activity.PayAgreementActivity;
import com.vallenix.android.module.pay.activity.PointsBuyActivity;
import com.vallenix.android.module.pay.couponlist.SelectCouponGroupActivity;
import com.vallenix.android.module.pay.couponlist.UserCouponGroupActivity;
import com.vallenix.android.module.pay.orderdetail.OrderDetailActivity;
import com.vallenix.android.module.pay.orderlist.OrdersActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_pay implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        // A fresh list is built on every call, so a caller may change what it gets without
        // affecting later calls. The Integer.MAX_VALUE second argument is the same for every entry
        // below.
        List<RouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new RouteInfo("/pay/orders", Integer.MAX_VALUE, OrdersActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/smallclass/agreement", Integer.MAX_VALUE, PayAgreementActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/points/pay/{productId}", Integer.MAX_VALUE, PointsBuyActivity.class));
        // BuyActivity is the target of this template and the next two, and each supplies different
        // named segments: kePrefix and lectureId here, those plus keCourseId under orderConfirm,
        // and only courseSet in the member form.
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/pay/{lectureId}", Integer.MAX_VALUE, BuyActivity.class));
        routeInfos.add(new RouteInfo("/orderConfirm/{kePrefix}/{lectureId}/{keCourseId}", Integer.MAX_VALUE, BuyActivity.class));
        routeInfos.add(new RouteInfo("/{courseSet}/buy/member", Integer.MAX_VALUE, BuyActivity.class));
        // The select path is added before the shorter /pay/coupons, just as /pay/orders precedes
        // /pay/orders/detail above.
        routeInfos.add(new RouteInfo("/pay/coupons/select", Integer.MAX_VALUE, SelectCouponGroupActivity.class));
        routeInfos.add(new RouteInfo("/pay/coupons", Integer.MAX_VALUE, UserCouponGroupActivity.class));
        routeInfos.add(new RouteInfo("/pay/orders/detail", Integer.MAX_VALUE, OrderDetailActivity.class));
        return routeInfos;
    }
}
