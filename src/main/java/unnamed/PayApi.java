/*
 * Wraps the pay server calls and the two payment SDKs as RxJava Observables. fetchPayOrder turns a
 * RequestOrder into a server PayOrder. payWithAlipay and payWithWeixin then take that order's id,
 * fetch the channel's signed data, and hand it to the Alipay helper or to the WeChat IWXAPI.
 * fetchSignedInfo asks the order-status endpoint afterwards. The network calls run on whatever
 * thread subscribes, and each payment observable emits one value and completes or reports one
 * error.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import android.app.Activity;

import com.vallenix.android.module.pay.data.PayAlipayInfo;
import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.PayWeixinInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayApi {
    /**
     * Builds the unified-order URL from the token and the order's source, and sends the order's
     * fields as parameters. The reply is parsed into a PayOrder, and any failure is thrown to the
     * async wrapper.
     */
    private static PayOrder requestPayOrder(String token, RequestOrder order) throws Exception {
        String url = PayApiUrls.getUniOrderUrl(token, order.getSource());
        return NetworkCalls.requestObject(url, JsonUtils.toParams(order), PayOrder.class);
    }

    public static Observable<PayOrder> fetchPayOrder(RequestOrder requestOrder, String token) {
        return NetworkCalls.requestAsync(() -> requestPayOrder(token, requestOrder));
    }

    public static Observable<String> fetchSignedInfo(PayOrder payOrder, String token) {
        return NetworkCalls.requestAsync(() -> requestSignedInfo(token, payOrder));
    }

    /**
     * Queries the status endpoint for the order id with no parameters and returns the raw reply
     * string. PayManager.checkPaid treats "1" as paid.
     */
    private static String requestSignedInfo(String token, PayOrder payOrder) throws Exception {
        String url = PayApiUrls.getOrderStatusUrl(token, payOrder.getId());
        return NetworkCalls.requestObject(url, null, String.class);
    }

    /**
     * Registers the new API under the app id from PayConfig, so PayConfig.init must have run
     * first.
     */
    public static IWXAPI createWxApi(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(PayConfig.getInstance().getAppId());
        return api;
    }

    public static AlipayHelper createAlipayHelper(Activity activity) {
        return new AlipayHelper(activity);
    }

    public static Observable<PayResult> payWithAlipay(long orderId, AlipayHelper helper,
                                               String token) {
        return Observable.create(emitter -> doAlipayPay(token, orderId, helper, emitter));
    }

    /**
     * Runs inside Observable.create. It fetches the signed Alipay data for the order id
     * synchronously, turns it into the order string, and passes that to the helper. The helper's
     * raw result is emitted wrapped in a PayResult, and then the observable completes.
     */
    private static void doAlipayPay(String token, long orderId, AlipayHelper helper,
                                    ObservableEmitter emitter) throws Exception {
        try {
            PayAlipayInfo payAlipayInfo
                    = new AlipayInfoRequest(token, String.valueOf(orderId), "")
                    .syncCall(null);
            String info = buildAlipayParams(payAlipayInfo);
            String rawResult = helper.pay(info);
            emitter.onNext(new PayResult(rawResult));
            emitter.onComplete();
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Joins each non-null field as key="value" in a fixed order, separated by &, and leaves null
     * fields out. Only sign is URL-encoded with UTF-8. Example: charset "utf-8", subject "Book"
     * and sign "a+b" give _input_charset="utf-8"&subject="Book"&sign="a%2Bb".
     */
    private static String buildAlipayParams(PayAlipayInfo info) {
        // 设置参数_input_charset
        String results = "";
        if (info.get_input_charset() != null) {
            results = "_input_charset=\"" + info.get_input_charset() + "\"";
        }
        if (info.getBody() != null) {
            results += "&body=\"" + info.getBody() + "\"";
        }
        if (info.getIt_b_pay() != null) {
            results += "&it_b_pay=\"" + info.getIt_b_pay() + "\"";
        }
        if (info.getNotify_url() != null) {
            results += "&notify_url=\"" + info.getNotify_url() + "\"";
        }
        if (info.getOut_trade_no() != null) {
            results += "&out_trade_no=\"" + info.getOut_trade_no() + "\"";
        }
        if (info.getPartner() != null) {
            results += "&partner=\"" + info.getPartner() + "\"";
        }
        if (info.getPayment_type() != null) {
            results += "&payment_type=\"" + info.getPayment_type() + "\"";
        }
        if (info.getSeller_id() != null) {
            results += "&seller_id=\"" + info.getSeller_id() + "\"";
        }
        if (info.getService() != null) {
            results += "&service=\"" + info.getService() + "\"";
        }
        if (info.getSubject() != null) {
            results += "&subject=\"" + info.getSubject() + "\"";
        }
        if (info.getTotal_fee() != null) {
            results += "&total_fee=\"" + info.getTotal_fee() + "\"";
        }
        if (info.getSign() != null) {
            try {
                results += "&sign=\"" + URLEncoder.encode(info.getSign(), "UTF-8") + "\"";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (info.getSign_type() != null) {
            results += "&sign_type=\"" + info.getSign_type() + "\"";
        }
        return results;
    }

    public static Observable<PayReq> payWithWeixin(long orderId, IWXAPI api, String token) {
        return Observable.create(emitter -> doWeixinPay(token, orderId, api, emitter));
    }

    /**
     * Copies the server's prepay fields one to one into a PayReq, hands it to the WeChat client
     * and emits the same request. The emitted value only means the request was sent. PayFlow reads
     * the outcome later from a "pay.weixin" broadcast.
     */
    private static void doWeixinPay(String token, long orderId, IWXAPI api,
                                    ObservableEmitter emitter) throws Exception {
        try {
            WeixinInfoRequest request = new WeixinInfoRequest(token, String.valueOf(orderId));
            PayWeixinInfo wxOrder = request.syncCall(null);
            PayReq req = new PayReq();
            req.appId = wxOrder.getAppid();
            req.partnerId = wxOrder.getPartnerid();
            req.prepayId = wxOrder.getPrepayid();
            req.packageValue = wxOrder.getPackage();
            req.nonceStr = wxOrder.getNoncestr();
            req.timeStamp = wxOrder.getTimestamp();
            req.sign = wxOrder.getSign();

            api.sendReq(req);
            emitter.onNext(req);
            emitter.onComplete();
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }
}
