/*
 * Drives a payment from the chosen channel to the final dialog. Orders with no positive fee are
 * diverted to a plain order fetch. Other orders show a progress dialog and start the channel
 * payment through PayManager. A client-side success leads to a server check of the paid status,
 * and failures end in onPayFailed. WeChat results arrive by local broadcast, and only
 * unregisterReceiver releases that receiver.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.dialog.CheckPayResultProgressDialog;
import com.vallenix.android.module.pay.dialog.CreatePayFormProgressDialog;
import com.vallenix.android.module.pay.dialog.UnPaidOrderDialog;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 未支付后对话框/成功等待
 */
public class PayFlow {
    /**
     * Created lazily by the first payByWeixin call and registered once with LocalBroadcastManager.
     */
    private BroadcastReceiver resultReceiver;

    /**
     * Order of the most recent payByWeixin call.
     */
    private RequestOrder weixinOrder;

    private final FbActivity activity;
    private final PayManager payManager;
    /**
     * Handed to the failure dialog through runCallback; may be null.
     */
    private final Runnable callback;

    private PaySuccessListener successListener;

    public PayFlow(FbActivity activity, String token, Runnable callback) {
        this(activity, new PayManager(token), callback);
    }

    public PayFlow(FbActivity activity, PayManager manager, Runnable callback) {
        this.activity = activity;
        this.payManager = manager;
        this.callback = callback;
    }

    /**
     * The progress dialog opened here is dismissed in handleResult, or on error in onPayFailed.
     * The start is logged right after the asynchronous request is launched.
     */
    public void payByAlipay(RequestOrder order) {
        if (handleFreeOrder(order)) {
            return;
        }
        activity.getContextDelegate().showDialog(CreatePayFormProgressDialog.class, null);
        payManager.payByAlipay(order, PayApi.createAlipayHelper(activity),
                new ResultObserver() {
                    @Override
                    public void onNext(Object object) {
                        PayResult result = (PayResult)object;
                        super.onNext(result);
                        handleResult(result);
                    }

                    public void handleResult(PayResult result) {
                        activity.getContextDelegate()
                                .dismissDialog(CreatePayFormProgressDialog.class);
                        // Only "9000" goes to the server check. "6001" shows a cancel toast and
                        // logs no result, and every other code counts as a failure.
                        if (TextUtils.equals("9000", result.getResultCode())) { // 支付成功
                            checkPayResult(order, "支付宝");
                        } else {
                            // 6001: 用户取消
                            if (TextUtils.equals("6001", result.getResultCode())) {
                                ToastUtils.show("支付取消");
                            } else {
                                onPayFailed(order, null, "支付宝");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onPayFailed(order, e, "支付宝");
                    }
                });
        if (order != null) {
            order.logStartPay("支付宝");
        }
    }

    public void payByWeixin(RequestOrder order) {
        if (handleFreeOrder(order)) {
            return;
        }
        weixinOrder = order;
        if (resultReceiver == null) {
            // This receiver reads the order from the latest payByWeixin call. Later calls reuse
            // it, so result logging refers to the current order.
            resultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("pay.weixin".equals(action)) {
                        // -97686 is only the fallback when the broadcast carries no error code. It
                        // is not 0, so such a broadcast never counts as success.
                        int resCode = intent.getIntExtra("key.pay.weixin.errcode",
                                -97686);
                        String payId = intent.getStringExtra("key.pay.weixin.prepayId");
                        activity.getContextDelegate().dismissDialog(
                                CreatePayFormProgressDialog.class);
                        // Success needs error code 0 and a prepay id equal to the one PayManager
                        // stored from its last sent request, so a broadcast for another request is
                        // not taken as this payment.
                        if (payManager.isPayResultOk(payId, resCode)) {
                            checkPayResult(weixinOrder, "微信");
                        } else {
                            if (resCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                                ToastUtils.show("支付取消");
                            } else {
                                onPayFailed(weixinOrder, null, "微信");
                            }
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver,
                    new IntentFilter("pay.weixin"));
        }

        activity.getContextDelegate().showDialog(CreatePayFormProgressDialog.class, null);
        // Errors before the request reaches WeChat go to onWeixinError; the outcome itself comes
        // through resultReceiver.
        payManager.payByWeixin(order, PayApi.createWxApi(activity), e -> onWeixinError(order, e));
        if (order != null) {
            order.logStartPay("微信");
        }
    }

    /**
     * The returned Boolean is ignored by PayManager's error path.
     */
    private Boolean onWeixinError(RequestOrder order, Throwable e) {
        onPayFailed(order, e, "微信");
        return true;
    }

    /**
     * The field stays set after unregistering, so a later payByWeixin on this object does not
     * register the receiver again.
     */
    public void unregisterReceiver() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultReceiver);
        }
    }

    /**
     * An order whose fee is not above zero, for example 0, skips both SDKs. The server order is
     * still created through fetchOrder, and success is shown directly. Returns true when it has
     * taken over the order; a null order is never handled here.
     */
    private boolean handleFreeOrder(RequestOrder order) {
        // 0元订单
        if (order != null && !(order.getPayFee() > 0)) {
            activity.getContextDelegate().showDialog(CreatePayFormProgressDialog.class, null);
            payManager.fetchOrder(order, new ResultObserver() {
                @Override
                public void onNext(Object object) {
                    PayOrder payOrder = (PayOrder)object;
                    super.onNext(payOrder);
                    handleOrder(payOrder);
                }

                public void handleOrder(PayOrder payOrder) {
                    activity.getContextDelegate().dismissDialog(CreatePayFormProgressDialog.class);
                    if (successListener != null) {
                        successListener.onPaySuccess();
                    } else {
                        // Finishes with RESULT_OK but no order id extra, unlike finishWithOrderId.
                        PayResultDialog.showSuccess(activity, () -> finishActivity());
                    }
                }

                private void finishActivity() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    onPayFailed(order, e, "免费");
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing once the page is destroyed. Otherwise it swaps the form progress dialog for the
     * result-check dialog and logs the channel result as successful before the server answers.
     */
    private void checkPayResult(RequestOrder order, String payCode) {
        if (activity == null || activity.isPageDestroyed()) {
            return;
        }
        activity.getContextDelegate().dismissDialog(CreatePayFormProgressDialog.class);
        activity.getContextDelegate().showDialog(CheckPayResultProgressDialog.class, null);
        payManager.checkPaid(paid -> onPayResult(paid));
        if (order != null) {
            order.logPayResult(payCode, true);
        }
    }

    /**
     * If the activity has stopped, no dialog is touched. A paid order goes to the success listener
     * if one is set, otherwise to a success dialog that returns the order id. An unpaid order
     * shows a still-paying dialog that closes the page.
     */
    private Boolean onPayResult(Boolean paid) {
        if (activity.isStopped()) {
            return paid;
        }
        activity.getContextDelegate().dismissDialog(CheckPayResultProgressDialog.class);
        if (paid) {
            // 支付成功
            if (successListener != null) {
                successListener.onPaySuccess();
            } else {
                PayResultDialog.showSuccess(activity, () -> finishWithOrderId());
            }
        } else {
            PayResultDialog.showPaying(activity, () -> finishPage());
        }
        return paid;
    }

    private void finishWithOrderId() {
        Intent intent = new Intent();
        // The id comes from the PayOrder cached in PayManager, or 0 when none was loaded.
        intent.putExtra("key.pay.orderId",
                payManager == null ? 0L : payManager.getOrderId());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void finishPage() {
        activity.finish();
    }

    /**
     * Skips everything if the activity is stopped. An ApiFailException with response code 2, whose
     * data parses to a PayOrder with a positive id, opens the unpaid-order dialog and stops there.
     * Other API failures toast the server message. Every path that does not return early ends in
     * the failure dialog.
     */
    private void onPayFailed(RequestOrder order, Throwable e, String payCode) {
        if (activity == null || activity.isStopped()) {
            return;
        }
        activity.getContextDelegate().dismissDialog(CreatePayFormProgressDialog.class);
        boolean dialogShowed = false;
        if (order != null) {
            order.logPayResult(payCode, false);
        }
        if (e instanceof ApiFailException) {
            Response rsp = ((ApiFailException)e).getData();
            if (rsp.getCode() == 2) {
                PayOrder payOrder = JsonUtils.fromJson(String.valueOf(rsp.getData()), PayOrder.class);
                if (payOrder != null && payOrder.getId() > 0) {
                    Bundle bundle = new Bundle();
                    UnPaidOrder order1 = new UnPaidOrder();
                    order1.setOrderId(payOrder.getId());
                    bundle.putSerializable(UnPaidOrder.class.getName(), order1);
                    activity.getContextDelegate().showDialog(UnPaidOrderDialog.class, bundle);
                    dialogShowed = true;
                }
            }
            if (dialogShowed) {
                return;
            }
            ToastUtils.show(rsp.getMsg());
        }
        PayResultDialog.showFailure(activity, () -> runCallback());
    }

    private void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    public void setSuccessListener(PaySuccessListener listener) {
        this.successListener = listener;
    }

    public interface PaySuccessListener {
        void onPaySuccess();
    }
}
