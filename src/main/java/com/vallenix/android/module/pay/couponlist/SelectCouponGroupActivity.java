/*
 * Lets the user pick a coupon across tabbed pages, reached through the "/pay/coupons/select" route
 * with kePrefix, requestOrder and preSelectedCoupon as request parameters. The pager adapter gets
 * the preselected coupon, the order and the prefix. Whatever preSelectedCoupon holds when finish()
 * runs is sent back as the result.
 */
package com.vallenix.android.module.pay.couponlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.PayResourceIds;
import unnamed.SelectCouponPagerAdapter;

@Route("/pay/coupons/select")
public class SelectCouponGroupActivity extends BaseActivity {
    @BindView
    TabBar tabBar;
    @BindView
    ViewPager viewPager;
    @RequestParam()
    private String kePrefix;

    @RequestParam
    RequestOrder requestOrder;
    @RequestParam
    Coupon preSelectedCoupon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab bar is linked to the pager before the adapter is set.
        tabBar.setViewPager(viewPager);
        // Keeps pages within three of the current one alive instead of destroying them when they
        // scroll off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new SelectCouponPagerAdapter(getSupportFragmentManager(), preSelectedCoupon, requestOrder, kePrefix));
        findViewById(PayResourceIds.id.faq).setVisibility(View.GONE);
    }

    /**
     * Package-private, so classes in this package can change the coupon that finish() returns.
     */
    void setPreSelectedCoupon(Coupon preSelectedCoupon) {
        this.preSelectedCoupon = preSelectedCoupon;
    }

    @Override
    public int getLayoutId() {
        return PayResourceIds.layout.pay_coupon_group_activity;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // A null coupon just leaves the extra out; the result is RESULT_OK on every finish, so
        // callers read a missing extra as no coupon chosen.
        if (preSelectedCoupon != null) {
            intent.putExtra(Coupon.class.getName(), preSelectedCoupon);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
