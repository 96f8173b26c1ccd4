/*
 * Provides two tabs for choosing a coupon for an order: available and unavailable. Each tab is a
 * new SelectCouponsFragment whose arguments carry a status code, the current coupon, the order and
 * the prefix, so both tabs work with the same order.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenix.android.module.pay.couponlist.SelectCouponsFragment;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;

public class SelectCouponPagerAdapter extends FragmentPagerAdapter {

    private final Coupon coupon;
    
    private final RequestOrder order;

    private final String prefix;

    public SelectCouponPagerAdapter(FragmentManager fm, Coupon coupon, RequestOrder order, String prefix) {
        super(fm);
        this.coupon = coupon;
        this.order = order;
        this.prefix = prefix;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Status is 10 for the first tab and 11 otherwise. AvailableCouponSource compares its
        // request type against 10 in the same way.
        bundle.putInt("KEY_COUPON_STATUS", toCouponStatus(position));
        // The coupon and the order are stored under their class names as keys.
        bundle.putSerializable(Coupon.class.getName(), coupon);
        bundle.putSerializable(RequestOrder.class.getName(), order);
        bundle.putString("KEY_KE_PREFIX", prefix);
        SelectCouponsFragment selectCouponsFragment = new SelectCouponsFragment();
        selectCouponsFragment.setArguments(bundle);
        return selectCouponsFragment;
    }

    private int toCouponStatus(int index) {
        switch (index) {
            case 0:
                // Every position other than 0 maps to 11, matching the fallback in getPageTitle.
                return 10;
            default:
                return 11;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "可用优惠券";
        }
        return "不可用优惠券";
    }
}
