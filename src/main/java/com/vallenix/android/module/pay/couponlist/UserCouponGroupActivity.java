/*
 * Shows the user's coupons as swipeable pages under a tab bar, logs an analytics event whenever a
 * page is selected, and opens an in-app help page from the FAQ button. onCreate reads tabBar and
 * viewPager right after super.onCreate, so they must already be bound by then; nothing in this
 * class assigns them.
 */
package com.vallenix.android.module.pay.couponlist;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.CouponPagerAdapter;
import unnamed.ImageUrls;
import unnamed.PayResourceIds;
import unnamed.Router;
import unnamed.Statistics2;

@Route("/pay/coupons")
public class UserCouponGroupActivity extends BaseActivity {
    /**
     * Built once when the class is initialised, so it uses whatever depot URL is returned at that
     * moment.
     */
    private static final String INSTRUCTION_URL = ImageUrls.getDepotUrl() + "/fb-coupon-intruction-online/index.html";

    @BindView
    TabBar tabBar;
    @BindView
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabBar.setViewPager(viewPager);
        // Keeps up to three pages on each side of the current one alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs the label for unused coupons and 1 the label for usage records.
                // Any other position logs the label for expired ones.
                Statistics2.logEventWithId(40011202L,
                        "选择操作",
                        position == 0 ? "未使用" : (position == 1 ? "使用记录" : "已过期"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(PayResourceIds.id.faq).setOnClickListener(this::openCouponHelp);

    }

    private void openCouponHelp(View view) {
        Router.getInstance().open(this, new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("title", "优惠券")
                .addParam("url", INSTRUCTION_URL)
                .build());
    }

    @Override
    public int getLayoutId() {
        return PayResourceIds.layout.pay_coupon_group_activity;
    }
}
