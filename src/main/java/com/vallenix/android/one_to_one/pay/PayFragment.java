/*
 * Purchase dialog for one product. onCreate reads the ProductInfo from the fragment arguments,
 * createPayHandler builds a ProductSection around it to act as the pay host, and initPay wires
 * payment channel taps to the payment launcher. On success, a local broadcast announces the paid
 * lesson before the dialog closes.
 */
package com.vallenix.android.one_to_one.pay;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.module.pay.activity.base.BaseBuyFragment;
import com.vallenix.android.one_to_one.pay.data.ProductInfo;

import unnamed.LocalBroadcaster;
import unnamed.PayActionHandler;
import unnamed.PayChannelView;
import unnamed.PayHost;
import unnamed.ProductSection;
import unnamed.Statistics2;

public class PayFragment extends BaseBuyFragment {
    private ProductInfo productInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a parcelable under product_info, because createPayHandler
        // later builds the section from this value.
        productInfo = getArguments().getParcelable("product_info");
    }

    @Override
    public void onPaySuccess() {
        // The broadcast is skipped when the activity is gone or finishing, but dismiss still runs
        // either way.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(new Intent("pay_lesson_success"));
        }
        dismiss();
    }

    @Override
    public PayHost createPayHandler() {
        ProductSection productSection = new ProductSection(productInfo);
        productSection.inflateView(payContentStub);
        productSection.bindHandlers(this, new PayActionHandler(this, kePrefix, payFrameController));
        return productSection;
    }

    @Override
    public void initPay() {
        super.initPay();
        payFrameController.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // A channel tap launches payment, and logs the event, only while the pay host
                // reports a payment in progress.
                if (payHandler.isPaying()) {
                    payLauncher.payByAlipay(payHandler.getRequestOrder());
                    Statistics2.logEventWithId(20017012L, new Object[0]);
                }
            }

            @Override
            public void onWeixinSelected() {
                if (payHandler.isPaying()) {
                    payLauncher.payByWeixin(payHandler.getRequestOrder());
                    Statistics2.logEventWithId(20017012L, new Object[0]);
                }
            }
        });
    }
}
