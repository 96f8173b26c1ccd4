/*
 * Supplies three coupon tabs, each a new CouponsFragment whose arguments carry a status code under
 * "KEY_COUPON_STATUS". getPageTitle gives the label for the same position.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenix.android.module.pay.couponlist.CouponsFragment;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    public CouponPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Position 0 gives status 0 and position 1 gives status 1. Position 2 falls through to -1,
        // matching the last title.
        bundle.putInt("KEY_COUPON_STATUS", toCouponStatus(position));
        CouponsFragment recordFragment = new CouponsFragment();
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    /**
     * Any index other than 0 or 1 yields -1.
     */
    private int toCouponStatus(int index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return -1;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "未使用";
            case 1:
                return "使用记录";
        }
        return "已过期";
    }
}
