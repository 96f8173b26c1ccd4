/*
 * Turns payment events into screen actions for an Activity or a Fragment. A coupon change opens
 * the coupon selection page through Router, passing the request code, the preselected coupon, the
 * order and the prefix, so the result comes back to whichever host was given. An amount change
 * goes straight to the PayChannelView as the new total. A pay error shows a toast, and for an
 * error that is not an API failure the activity is also closed. Goods, address and channel changes
 * are accepted and ignored.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.network.api2.exception.ApiFailException;

public class PayActionHandler implements PayListener {
    private Activity activity;
    private Fragment fragment;
    private final PayChannelView listener;
    private final String prefix;

    /**
     * Only one of activity and fragment is set per instance; the other stays null, and the methods
     * below branch on which one is present.
     */
    public PayActionHandler(Activity activity, String prefix, PayChannelView listener) {
        this.activity = activity;
        this.prefix = prefix;
        this.listener = listener;
    }

    public PayActionHandler(Fragment fragment, String prefix, PayChannelView listener) {
        this.fragment = fragment;
        this.prefix = prefix;
        this.listener = listener;
    }

    @Override
    public void onGoodsChanged(int pos, long goodsId, int num) {

    }

    @Override
    public void onAddressChanged(int id, Address address) {

    }

    @Override
    public void onCouponChanged(int requestCode, Coupon coupon, RequestOrder requestOrder) {
        ApiRequest req = new ApiRequest.Builder()
                .setUrl("/pay/coupons/select")
                .setType(requestCode)
                .addParam("preSelectedCoupon", coupon)
                .addParam("requestOrder", requestOrder)
                .addParam("kePrefix", prefix)
                .build();
        // The Activity is tried first; if neither host is set, the page is not opened.
        if (activity != null) {
            Router.getInstance().open(activity, req);
        } else if (fragment != null) {
            Router.getInstance().open(fragment, req);
        }
    }

    @Override
    public void onAmountChanged(double finalAmount) {
        listener.setTotalMoney(finalAmount);
    }

    @Override
    public void onPayError(Throwable throwable) {
        // An API failure carries a server message to show; any other error shows a fixed message
        // and, when built with an Activity, finishes it.
        if (throwable instanceof ApiFailException) {
            ToastUtils.show(((ApiFailException) throwable).getMsg());
        } else {
            ToastUtils.show(PayResourceIds.string.illegal_call);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onChannelChanged(int channel) {

    }
}
