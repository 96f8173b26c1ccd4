/*
 * Alert that tells the user an unpaid order exists and offers one button to view it. The order
 * arrives as a serializable argument stored under the UnPaidOrder class name. Pressing the button
 * routes to the order detail page with that order's id and then finishes the host activity. The
 * dialog reports itself as not cancelable.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.pay.data.UnPaidOrder;

import unnamed.ResourceIds2;
import unnamed.RouteRequest;
import unnamed.Router;

public class UnPaidOrderDialog extends FbAlertDialogFragment {
    @Override
    public String getTitle() {
        return "你有未支付的订单";
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getPositiveText();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getNegativeText();
    }

    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();
        if (getActivity() == null) {
            return;
        }
        // A missing order argument still finishes the activity, so the button always closes the
        // current screen whether or not there is an order to show.
        UnPaidOrder notPayOrder = (UnPaidOrder) getArguments().getSerializable(UnPaidOrder.class.getName());
        if (notPayOrder == null) {
            getActivity().finish();
            return;
        }
        // The order id is passed as a Long under "userOrderId", the name OrderDetailActivity
        // declares as a request parameter.
        Router.getInstance().route(this, new RouteRequest.Builder()
                .setUrl("/pay/orders/detail")
                .addParam("userOrderId", Long.valueOf(notPayOrder.getOrderId()))
                .build());
        getActivity().finish();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    protected String getPositiveText() {
        return getString(ResourceIds2.string.browse);
    }

    protected String getNegativeText() {
        return null;
    }
}
