/*
 * Shows one paged list of coupons for an order, either the status-10 list or the other list, and
 * reports the user's pick to the hosting chooser. createContentView inflates the pager's view and
 * sets the empty-state text. onActivityCreated then reads the same arguments, builds the loader
 * and adapter, and starts the first load. A pick goes to SelectCouponGroupActivity, which finishes
 * as soon as it gets a non-null coupon.
 */
package com.vallenix.android.module.pay.couponlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;

import unnamed.CouponListAdapter;
import unnamed.CouponPagingLoader;
import unnamed.PayResultLoadingView;
import unnamed.PullRefreshPager;

/**
 * One tab of the coupon chooser: the coupons usable (status 10) or not usable for the order.
 * Usable ones can be checked; a checked coupon goes back to the chooser, which returns it.
 */
public class SelectCouponsFragment extends FbFragment {

    @BindView
    RecyclerView recyclerView;

    private final PullRefreshPager<Coupon, Integer, RecyclerView.ViewHolder> pager = new PullRefreshPager<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = pager.inflateView(inflater, container);
        // Status 10 chooses the empty text for usable coupons; any other status gets the
        // not-usable text.
        boolean available = getArguments().getInt("KEY_COUPON_STATUS") == 10;
        pager.setStateListener(new PayResultLoadingView(root, available ? "暂无可用优惠券" : "暂无不可用优惠券"));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        int status = args.getInt("KEY_COUPON_STATUS");
        // The coupon chosen earlier, if any. Only its id goes to the adapter, and null is passed
        // when none was chosen.
        Coupon selected = (Coupon) args.getSerializable(Coupon.class.getName());
        RequestOrder order = (RequestOrder) args.getSerializable(RequestOrder.class.getName());
        String prefix = args.getString("KEY_KE_PREFIX");

        CouponPagingLoader loader = new CouponPagingLoader(
                new CouponPagingLoader.AvailableCouponSource(status, prefix, order));
        // loader::loadNextPage lets the adapter ask for further pages. The third argument is true
        // only on the status-10 tab.
        CouponListAdapter listAdapter = new CouponListAdapter(loader::loadNextPage,
                selected != null ? selected.getCouponId() : null, status == 10, null);
        listAdapter.setSelectionHandler(this::onCouponSelected);
        // refresh starts the first load only after the pager is bound to this fragment, the loader
        // and the adapter.
        pager.bind(this, loader, listAdapter).refresh();
    }

    /** A null coupon clears the choice; a coupon is returned to the caller at once. */
    private Coupon onCouponSelected(Coupon coupon) {
        // Outside SelectCouponGroupActivity the choice is only returned, not stored anywhere.
        if (getActivity() instanceof SelectCouponGroupActivity) {
            SelectCouponGroupActivity activity = (SelectCouponGroupActivity) getActivity();
            activity.setPreSelectedCoupon(coupon);
            // A null coupon clears the stored choice and keeps the chooser open; a real coupon
            // closes it.
            if (coupon != null) {
                activity.finish();
            }
        }
        return coupon;
    }
}
