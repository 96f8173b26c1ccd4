/*
 * Shows one pageable, pull-to-refresh list of coupons for the status passed in the arguments, with
 * an empty-state hint that matches that status. The pager is created with the fragment, inflates
 * the root view, and is then bound in onActivityCreated to a status-filtered loader and a list
 * adapter that can ask for the next page. An item decoration pulls rows up so neighbouring cards
 * overlap.
 */
package com.vallenix.android.module.pay.couponlist;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pay.data.Coupon;

import unnamed.CouponListAdapter;
import unnamed.CouponPagingLoader;
import unnamed.DensityUtils;
import unnamed.PagingViewModel;
import unnamed.PayResultLoadingView;
import unnamed.PullRefreshPager;

public class CouponsFragment extends FbFragment {

    @BindView
    RecyclerView recyclerView;

    /**
     * Created in the constructor so it exists before createContentView inflates through it.
     */
    private PullRefreshPager<Coupon, Integer, RecyclerView.ViewHolder> adapter;

    public CouponsFragment() {
        adapter = new PullRefreshPager<>();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = adapter.inflateView(inflater, container);
        // A missing KEY_COUPON_STATUS reads as 0, which selects the unused-coupons hint.
        adapter.setStateListener(new PayResultLoadingView(root, getEmptyHint(getArguments().getInt("KEY_COUPON_STATUS"))));
        return root;
    }

    /**
     * Statuses -1, 0 and 1 each have their own hint; any other value falls back to the same text
     * as 0.
     */
    private static String getEmptyHint(int status) {
        String hint;
        switch (status) {
            case -1:
                hint = "暂无已过期的优惠券";
                break;
            case 0:
                hint = "暂无未使用的优惠券";
                break;
            case 1:
                hint = "暂无已使用的优惠券";
                break;
            default:
                hint = "暂无未使用的优惠券";
                break;
        }
        return hint;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int status = getArguments().getInt("KEY_COUPON_STATUS");
        CouponPagingLoader.StatusCouponSource dataSource = new CouponPagingLoader.StatusCouponSource(status);
        PagingViewModel<Coupon, Integer> couponsLoader = new CouponPagingLoader(dataSource);
        // bind connects the loader and adapter, and refresh then starts the first load; the
        // adapter gets loadNextPage to call when it needs more items.
        adapter.bind(this, couponsLoader, new CouponListAdapter(couponsLoader::loadNextPage)).refresh();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int count = parent.getAdapter().getItemCount();
                // A negative bottom offset of 10 dp makes each card overlap the next one, and the
                // last two positions are left alone. With 5 items, positions 0 to 2 get the
                // offset, while 3 and 4 do not.
                if (parent.getChildAdapterPosition(view) < count - 2) {
                    outRect.bottom = -DensityUtils.dp2px(10f);
                }
            }
        });
    }
}
