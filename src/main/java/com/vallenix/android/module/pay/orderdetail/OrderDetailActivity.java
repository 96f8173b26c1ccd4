/*
 * Screen that shows one order's details, lets the user pay for it or cancel it, and ends with a
 * result the caller can read. It builds an OrderDetailViewModel from the routed id or order and
 * observes two streams: order updates rebuild the list and the action buttons, and integer result
 * codes become toasts or finish the screen. Payment goes through a lazily created PayFlow that is
 * tied to the first order bound. A runnable reposts itself every second while the adapter still
 * reports pending state.
 */
package com.vallenix.android.module.pay.orderdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.PayChannelView;
import unnamed.OrderDetailAdapter;
import unnamed.PayFlow;
import unnamed.PayManager;
import unnamed.ResourceIds2;
import unnamed.StatLogger;
import unnamed.ToastUtils;
import unnamed.ViewBinder2;

@Route("/pay/orders/detail")
public class OrderDetailActivity extends BaseActivity {

    /**
     * Both request parameters are filled by the router; the view model uses the order's id when an
     * order is given, otherwise userOrderId.
     */
    @RequestParam
    private long userOrderId;
    @RequestParam
    private UserOrder userOrder;
    @BindView
    RecyclerView recyclerView;
    private OrderDetailAdapter orderAdapter;
    private PayFlow payTask;

    /**
     * 定时刷新页面
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (recyclerView != null && orderAdapter != null) {
                boolean postNext = orderAdapter.refreshPendingState();
                if (postNext) {
                    recyclerView.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is created directly in onCreate, so a new one, with a new load, is made
        // each time the activity is created.
        OrderDetailViewModel viewModel = new OrderDetailViewModel(userOrderId, userOrder);

        // Calling getOrderLiveData starts the order load when no order is held yet.
        viewModel.getOrderLiveData().observe(this, new Observer<UserOrder>() {
            @Override
            public void onChanged(UserOrder userOrder) {
                onOrderLoaded(viewModel, userOrder);
            }
        });
        viewModel.getResultLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errCode) {
                handleViewModelResult(errCode);
            }
        });
    }

    private void onOrderLoaded(OrderDetailViewModel viewModel, UserOrder userOrder) {
        bindOrder(viewModel, userOrder);
    }

    /**
     * Code 0 means cancelled, and the screen finishes with status -1; 1 shows a cancel failure; 3
     * means loading failed and just finishes; 4 finishes with status 1; 5 shows a payment failure.
     * Null and any other code are ignored.
     */
    private void handleViewModelResult(Integer errCode) {
        if (errCode == null) {
            return;
        }
        switch (errCode) {
            case 0:
                ToastUtils.show("取消订单成功");
                finishWithStatus(-1);
                break;
            case 1:
                ToastUtils.show("取消订单失败");
                break;
            case 3:
                finish();
                break;
            case 4:
                finishWithStatus(1);
                break;
            case 5:
                ToastUtils.show("支付订单失败");
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIds2.layout.order_detail_activity;
    }

    /**
     * Always returns RESULT_OK; the order extra is attached only when an order is known, with its
     * status overwritten by the given value.
     */
    private void finishWithStatus(int status) {
        Intent i = new Intent();
        if (userOrder != null) {
            userOrder.setStatus(status);
            i.putExtra(UserOrder.class.getName(), userOrder);
        }
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Runs on every order emission, including the second one after logistics tracks arrive, so the
     * adapter is rebuilt and refreshTask is posted again each time.
     */
    private void bindOrder(final OrderDetailViewModel viewModel, final UserOrder order) {
        this.userOrder = order;

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.orderAdapter = new OrderDetailAdapter(order,
                new PayChannelView.PayChannelListener() {
                    @Override
                    public void onAlipaySelected() {
                        getPayTask(order).payByAlipay((RequestOrder) null);
                    }

                    @Override
                    public void onWeixinSelected() {
                        getPayTask(order).payByWeixin(null);
                    }
                });
        recyclerView.setAdapter(orderAdapter);

        ViewBinder2 holder = new ViewBinder2(findViewById(ResourceIds2.id.container));
        // The pay and cancel actions are visible only for status 0.
        holder.setVisibility(ResourceIds2.id.actions, order.getStatus() == 0 ? View.VISIBLE : View.GONE);
        holder.setClickListener(ResourceIds2.id.cancel, v -> onCancelClick(viewModel, v));
        holder.setClickListener(ResourceIds2.id.pay, v -> onPayClick(viewModel, v));
        recyclerView.post(refreshTask);
    }

    /**
     * The cancel action calls refreshPayStatus, whose answer arrives later as result code 0 or 1.
     */
    private static void onCancelClick(OrderDetailViewModel viewModel, View v) {
        if (viewModel.isOrderInvalid()) {
            ToastUtils.show("订单已失效");
        } else {
            viewModel.refreshPayStatus();
            StatLogger.logEventWithId(40011303L, new Object[]{"选择操作", "取消订单"});
        }
    }

    /**
     * Paying goes through the adapter's action view; nothing happens if the adapter or its action
     * view is absent.
     */
    private void onPayClick(OrderDetailViewModel viewModel, View v) {
        if (viewModel.isOrderInvalid()) {
            ToastUtils.show("订单已失效，请重新下单");
        } else {
            if (orderAdapter != null && orderAdapter.getActionView() != null) {
                orderAdapter.getActionView().dispatchPay();
                StatLogger.logEventWithId(40011303L, new Object[]{"选择操作", "立即支付"});
            }
        }
    }

    /**
     * Built once and cached, so later calls reuse the PayFlow for the first order passed. The
     * PayManager gets the order's prefix, or "gwy" when the prefix is null or empty.
     */
    private PayFlow getPayTask(UserOrder order) {
        if (payTask == null) {
            PayOrder payOrder = new PayOrder();
            payOrder.setOrderId(order.getId());
            PayManager payManager = new PayManager(TextUtils.isEmpty(order.getKePrefix()) ? "gwy" : order.getKePrefix(), payOrder);
            payTask = new PayFlow(this, payManager, this::startPay);
        }
        return payTask;
    }

    /**
     * Callback that PayFlow receives to start payment again through the adapter's action view.
     */
    private void startPay() {
        orderAdapter.getActionView().dispatchPay();
    }
}
