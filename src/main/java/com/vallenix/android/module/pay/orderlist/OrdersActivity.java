/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list and keeps unpaid countdowns
 * live by redrawing the list once a second. onCreate builds a loader, an adapter and a pager, then
 * binds them so the pager pulls pages from the loader into the adapter. The adapter gets two
 * callbacks: the loader's loadNextPage, and this activity's cancelOrder for cancel requests. The
 * one-second redraw loop starts in onCreate and runs until onDestroy removes it.
 */
package com.vallenix.android.module.pay.orderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

import java.util.concurrent.TimeUnit;

import unnamed.PayResourceIds;
import unnamed.PullRefreshPager;
import unnamed.Statistics2;
import unnamed.UserOrderAdapter;
import unnamed.UserOrderListLoader;
import unnamed.UserOrderViewHolder;

@Route("/pay/orders")
public class OrdersActivity extends BaseActivity {

    private UserOrderListLoader orderPresenter;
    private UserOrderAdapter orderAdapter;
    private PullRefreshPager<UserOrder, Long, UserOrderViewHolder> listHelper = new PullRefreshPager<>();

    private Handler handler = new Handler();
    // Redraws the list every second so the unpaid countdown stays current
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Removing this task before reposting keeps at most one tick pending, even if the task
            // was posted again elsewhere.
            handler.removeCallbacks(this);
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
            // Reposting itself keeps the loop going indefinitely; only onDestroy stops it.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup container = (ViewGroup) findViewById(PayResourceIds.id.container);
        container.addView(listHelper.inflateView(getLayoutInflater(), container));

        orderPresenter = new UserOrderListLoader();
        orderAdapter = new UserOrderAdapter(
                orderPresenter::loadNextPage, this::cancelOrder);
        // Calling refresh right after bind loads the first page as soon as the screen opens.
        listHelper.bind(this, orderPresenter, orderAdapter).refresh();

        // Starts the tick loop; the first redraw runs on the next pass of the main looper.
        handler.post(refreshTask);

        Statistics2.logEventWithId(40011301L);
    }

    private void cancelOrder(UserOrder order) {
        orderPresenter.cancelOrder(order);
        Statistics2.logEventWithId(40011302L, new Object[]{"选择操作", "取消订单"});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 100 reloads the list and returns early, so the base
        // class never sees it; every other result is passed up.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (orderPresenter != null) {
                orderPresenter.refresh();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The callback must be removed here, or the handler keeps firing redraws against a
        // destroyed activity.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return PayResourceIds.layout.pay_orders_activity;
    }

}
