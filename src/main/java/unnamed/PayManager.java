/*
 * Keeps one payment's state for a user token: the last resolved request, the server PayOrder it
 * produced, the WeChat prepay id and the last paid flag. Each payment or fetch call first resolves
 * the order through loadOrder, runs the PayApi work on the io scheduler and delivers results on
 * the main thread. checkPaid and getOrderId read the cached PayOrder, so they depend on an earlier
 * load or a constructor-supplied order.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableSource;

import io.reactivex.Observable;

import android.text.TextUtils;

import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class PayManager {
    private final String token;
    private RequestOrder requestOrder;
    private PayOrder payOrder;        // 支付订单信息，由RequestOrder请求获得
    private String prepayId;          // 微信支付使用
    private boolean paid;

    public PayManager(String token) {
        this(token, null);
    }

    /**
     * A PayOrder given here is reused by loadOrder only while the requested order is null, because
     * requestOrder starts as null.
     */
    public PayManager(String token, PayOrder payOrder) {
        this.token = token;
        this.payOrder = payOrder;
    }

    /**
     * Creates or reuses the server order, then runs the Alipay flow for its id. The caller's
     * observer, which may be null, gets the PayResult or the error on the main thread.
     */
    public void payByAlipay(RequestOrder order, AlipayHelper helper,
                            ResultObserver<PayResult> observer) {
        loadOrder(order)
                .flatMap(order1 -> createAlipayForm(helper, order1))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object object) {
                        PayResult result = (PayResult)object;
                        super.onNext(result);
                        if (observer != null) {
                            observer.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (observer != null) {
                            observer.onError(e);
                        }
                    }
                });
    }

    private ObservableSource createAlipayForm(AlipayHelper helper, PayOrder order)
            throws Exception {
        return PayApi.payWithAlipay(order.getId(), helper, token);
    }

    /**
     * Adapts a Runnable to the error-handler form; the Throwable is not passed to the Runnable.
     */
    public void payByWeixin(RequestOrder order, IWXAPI api, Runnable errorAction) {
        payByWeixin(order, api, e -> runThenTrue(errorAction, e));
    }

    private static Boolean runThenTrue(Runnable runnable, Throwable e) {
        runnable.run();
        return true;
    }

    /**
     * Unlike payByAlipay, only errors reach the caller. A successful send just records the prepay
     * id.
     */
    public void payByWeixin(RequestOrder order, IWXAPI api,
                            Transformer<Throwable, Boolean> errorHandler) {
        loadOrder(order)
                .flatMap(order1 -> createWeixinRequest(api, order1))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object object) {
                        PayReq request = (PayReq)object;
                        super.onNext(request);
                        // isPayResultOk compares broadcast results against this value.
                        prepayId = request.prepayId;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (errorHandler != null) {
                            errorHandler.apply(e);
                        }
                    }
                });
    }

    private ObservableSource createWeixinRequest(IWXAPI api, PayOrder order) throws Exception {
        return PayApi.payWithWeixin(order.getId(), api, token);
    }

    public void fetchOrder(RequestOrder order, ResultObserver<PayOrder> observer) {
        loadOrder(order)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object object) {
                        PayOrder payOrder = (PayOrder)object;
                        super.onNext(payOrder);
                        PayManager.this.payOrder = payOrder;
                        if (observer != null) {
                            observer.onNext(payOrder);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (observer != null) {
                            observer.onError(e);
                        }
                    }
                });
    }

    /**
     * The cache is hit only when a PayOrder exists and the request equals the one that produced
     * it. Otherwise a new order is fetched and cached, so a second call with an equal RequestOrder
     * creates no new server order.
     */
    private Observable<PayOrder> loadOrder(RequestOrder order) {
        if (payOrder != null && isSameOrder(requestOrder, order)) {
            return Observable.just(payOrder);
        } else {
            return PayApi.fetchPayOrder(order, token)
                    .flatMap(order2 -> cacheOrder(order, order2));
        }
    }

    /**
     * Records the pair that loadOrder compares against next time and passes the order on
     * unchanged.
     */
    private ObservableSource cacheOrder(RequestOrder order, PayOrder payOrder1)
            throws Exception {
        this.payOrder = payOrder1;
        this.requestOrder = order;
        return Observable.just(payOrder1);
    }

    /**
     * Two nulls match, one null does not, and otherwise RequestOrder.equals decides.
     */
    private boolean isSameOrder(RequestOrder o0, RequestOrder o1) {
        if (o0 == o1) {
            return true;
        }
        if (o0 == null || o1 == null) {
            return false;
        }
        return o0.equals(o1);
    }

    /**
     * 检查微信支付结果
     *
     * @param payId     prepayId，对应 PayManager::payByWeixin 中的 prepayId
     * @param errorCode 错误码
     */
    public boolean isPayResultOk(String payId, int errorCode) {
        // Both conditions are needed: code 0 with a different prepay id is rejected, and so is the
        // right id with a non-zero code.
        return TextUtils.equals(payId, prepayId)
                && errorCode == 0;
    }

    /**
     * Without a cached PayOrder the answer is false at once and no request is made. Otherwise a
     * reply of "1" means paid, and any other reply or an error means not paid, delivered on the
     * main thread.
     */
    public void checkPaid(Transformer<Boolean, Boolean> callback) {
        if (callback == null) {
            return;
        }
        if (payOrder == null) {
            callback.apply(false);
            return;
        }

        PayApi.fetchSignedInfo(payOrder, token)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object object) {
                        String flag = (String)object;
                        super.onNext(flag);
                        paid = TextUtils.equals(flag, "1");
                        callback.apply(paid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.apply(false);
                    }
                });
    }

    /**
     * 0 when no order has been loaded.
     */
    public long getOrderId() {
        return payOrder == null ? 0 : payOrder.getId();
    }
}
