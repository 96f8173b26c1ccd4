/*
 * Screen listing the user's past coupon exchanges. It draws the items with overlapping cards and
 * observes an ExchangeHistoryViewModel's data and error streams. Each result closes the loading
 * dialog and then shows either the list or a text hint: no records, or failed to load.
 */
package com.live.puzzle.feature.exchange;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.live.puzzle.R;
import com.live.puzzle.feature.exchange.data.UserCoupon;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.UiHelper;

public class ExchangeHistoryActivity extends BaseActivity {

    @BindView
    TitleBar titleBar;
    @BindView
    RecyclerView recyclerView;
    @BindView
    TextView hintTv;

    private ExchangeCouponAdapter adapter;
    private ExchangeHistoryViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle_exchange_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is built once and reused; renderList only swaps its data.
        adapter = new ExchangeCouponAdapter(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = parent.getAdapter().getItemCount();
                int position = parent.getChildAdapterPosition(view);
                // Every item except the last gets a negative bottom offset, so it overlaps the
                // next one by 15dp. With 3 items, positions 0 and 1 are pulled up and position 2
                // keeps its normal spacing.
                if (position < itemCount - 1) {
                    outRect.bottom = -DensityUtils.dpToPx(15);
                }
            }
        });

        viewModel = new ExchangeHistoryViewModel();
        // The observers are bound to this activity's lifecycle. Both the data path and the error
        // path dismiss the loading dialog, so it closes whichever way the request ends.
        viewModel.getData().observe(this, userCoupons -> {
            getContextDelegate().dismissDialog(LoadingDataDialog.class);
            renderList(userCoupons);
        });
        viewModel.getError().observe(this, e -> {
            getContextDelegate().dismissDialog(LoadingDataDialog.class);
            UiHelper.showToast(e.getMessage());
            renderError();
        });
    }

    private void renderList(List<UserCoupon> coupons) {
        // A null or empty list hides the RecyclerView and shows the "no records" hint instead of
        // an empty list.
        if (CollectionUtils.isEmpty(coupons)) {
            recyclerView.setVisibility(View.GONE);
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText("当前暂无兑换记录");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            hintTv.setVisibility(View.GONE);
            adapter.setUserCoupons(coupons);
            // A full refresh is used because the adapter's whole list was replaced.
            adapter.notifyDataSetChanged();
        }
    }

    private void renderError() {
        recyclerView.setVisibility(View.GONE);
        hintTv.setVisibility(View.VISIBLE);
        hintTv.setText("加载失败");
    }
}
