/*
 * Screen that lists exchangeable coupons and the user's balance. On create it wires the adapter
 * and list, shows a loading dialog and observes the view model; the first data or error dismisses
 * that dialog, data is rendered into the adapter and balance text, and an error becomes a toast.
 * Tapping a coupon logs an event and opens a confirm dialog; confirming calls the exchange API,
 * and on success a result dialog appears and the view model refreshes so the list and balance
 * update.
 */
package com.live.puzzle.feature.exchange;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.live.puzzle.R;
import com.live.puzzle.api.ExchangeApi;
import com.live.puzzle.feature.exchange.data.ExchangeCoupon;
import com.live.puzzle.feature.exchange.data.ExchangeData;
import com.live.puzzle.utils.PuzzleUtils;

import unnamed.DensityUtils;
import unnamed.Statistics2;
import unnamed.UiHelper;

public class ExchangeCouponActivity extends BaseActivity {

    /**
     * Bundle key that carries the payment outcome into PayResultDialog.
     */
    public static final String PAY_SUCC = "pay.succ";

    @BindView
    TitleBar titleBar;
    @BindView
    TextView balanceValue;
    @BindView
    TextView historyTv;
    @BindView
    ViewGroup topLayout;
    @BindView
    RecyclerView recyclerView;

    private ExchangeCouponViewModel viewModel;
    private ExchangeCouponAdapter adapter;

    /**
     * Result dialog whose title depends on the PAY_SUCC argument; it must be created with that
     * bundle, because getArguments is read without a null check.
     */
    public static class PayResultDialog extends FbAlertDialogFragment {
        private boolean isPaySucc;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            isPaySucc = getArguments().getBoolean(PAY_SUCC);
        }

        @Override
        public String getTitle() {
            return isPaySucc ? "支付成功" : "支付失败";
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            // Returns null for the negative label, so only a positive label is supplied.
            return null;
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return "知道了";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ExchangeCouponAdapter(ExchangeCouponAdapter.TYPE_EXCHANGE);
        adapter.setOnCouponClickListener(coupon -> showExchangeConfirmDialog(coupon));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item but the last gets a negative 15dp bottom offset, so consecutive cards
                // overlap by that much.
                int itemCount = parent.getAdapter().getItemCount();
                if (parent.getChildAdapterPosition(view) < itemCount - 1) {
                    outRect.bottom = -DensityUtils.dpToPx(15);
                }
            }
        });


        // Shown before the view model exists, because getData below may start the load
        // immediately.
        getContextDelegate().showDialog(LoadingDataDialog.class);
        viewModel = new ExchangeCouponViewModel();
        // getData subscribes on its first call, and both the data observer and the error observer
        // dismiss the loading dialog.
        viewModel.getData().observe(this, data -> {
            getContextDelegate().dismissDialog(LoadingDataDialog.class);
            render(data);
        });
        viewModel.getError().observe(this, e -> {
            getContextDelegate().dismissDialog(LoadingDataDialog.class);
            UiHelper.showToast(e.getMessage());
        });

        historyTv.setOnClickListener(v -> showHistory());

    }


    private void render(ExchangeData data) {
        // setData only swaps the list, so the notify call is what makes the view redraw.
        adapter.setData(data.getCouponList());
        adapter.notifyDataSetChanged();
        balanceValue.setText("￥" + PuzzleUtils.getMoneyStr(data.getBalance()));
    }

    private void showHistory() {
        startActivity(new Intent(this, ExchangeHistoryActivity.class));
    }

    private void showExchangeConfirmDialog(ExchangeCoupon coupon) {
        Statistics2.logEventWithId(40010811);
        // The listener captures the coupon, so confirming exchanges exactly the tapped item.
        getContextDelegate().showDialog(ExchangeDialog.class).setOnExchangeListener(() -> exchange(coupon));
    }

    private void exchange(ExchangeCoupon coupon) {
        new ExchangeApi(coupon.getId()) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                showPayResultDialog(true);
                // Refresh re-fetches the list and balance; a failure only shows the failed dialog
                // and leaves the data as it is.
                viewModel.refresh();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                super.onFailed(errorCode, errorMessage);
                showPayResultDialog(false);
            }
        }.call(this);
    }

    private void showPayResultDialog(boolean isSucc) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PAY_SUCC, isSucc);
        mContextDelegate.showDialog(PayResultDialog.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle_exchange_coupon;
    }
}
