/*
 * Payment sheet built on the shared buy fragment. onCreate reads a business context string from
 * the arguments, and createPayHandler gives it to a product pay delegate that inflates its view
 * into the content stub and binds its live data to an action handler. initPay then routes an
 * Alipay or WeChat choice to the launcher with the handler's current request order. When payment
 * succeeds, a local broadcast announces it and the sheet dismisses itself.
 */
package com.vallenix.android.moment.question.pay.focus;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.module.pay.activity.base.BaseBuyFragment;

import unnamed.PayActionHandler;
import unnamed.PayChannelView;
import unnamed.PayHost;
import unnamed.ProductPayDelegate;
import unnamed.Statistics2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FocusBuyFragment extends BaseBuyFragment {

    private String bizContext;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() must be non-null here or this throws; a missing "biz_context" key leaves
        // the field null, and that null goes to the delegate.
        bizContext = getArguments().getString("biz_context");
    }

    @Override
    public void onPaySuccess() {
        // The broadcast is skipped once the host activity is gone or finishing, but dismiss still
        // runs in every case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("pay_focus_success"));
        }
        dismiss();
    }

    @Override
    public PayHost createPayHandler() {
        ProductPayDelegate payDelegate = new ProductPayDelegate(bizContext);
        payDelegate.inflateProductView(payContentStub);
        payDelegate.bindLiveData(this, new PayActionHandler(this, kePrefix, payFrameController));
        return payDelegate;
    }

    @Override
    public void initPay() {
        // The base setup runs first; this listener is set afterwards, so it is the one left on
        // payFrameController.
        super.initPay();
        payFrameController.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // A channel tap does nothing unless the handler has an order in progress, so the
                // event is logged only when a payment is actually launched.
                if (payHandler.isPaying()) {
                    payLauncher.payByAlipay(payHandler.getRequestOrder());
                    Statistics2.logEventWithId(30060035L);
                }
            }

            @Override
            public void onWeixinSelected() {
                if (payHandler.isPaying()) {
                    payLauncher.payByWeixin(payHandler.getRequestOrder());
                    Statistics2.logEventWithId(30060035L);
                }
            }
        });
    }
}
