/*
 * Turns checkout-page requests into navigation and user feedback. Each PayListener callback that
 * opens a page builds an ApiRequest with a path, parameters and the caller's request code, and
 * opens it through Router on the held activity. Amount updates go to the PayChannelView, and
 * errors become toasts. The request code given to setType is the one the presenter later matches
 * in handleActivityResult.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.network.api2.exception.ApiFailException;

/**
 * 路径跳转
 */
public class LecturePayNavigator implements PayListener {
    // 前待支付页面里面，处理请求
    private final PayChannelView callback;
    private final Activity activity;
    private final long lectureId;
    /**
     * kePrefix goes into the user-info URL, the coupon page parameters and the agreement path;
     * lectureId is used only in the agreement path.
     */
    private final String kePrefix;

    public LecturePayNavigator(Activity activity, String kePrefix, long lectureId, PayChannelView callback) {
        this.activity = activity;
        this.kePrefix = kePrefix;
        this.lectureId = lectureId;
        this.callback = callback;
    }

    private Activity getActivity() {
        return activity;
    }

    @Override
    public void onAddressChanged(int requestCode, Address address) {
        // A null address means none is chosen yet, so the editor opens in mode 1 with no id.
        // Otherwise the list page opens in mode 2 with the current address id passed along.
        if (address == null) {
            Statistics2.getInstance().trackEvent(getActivity(), "fb_lecture_pay_address_new");
            Router.getInstance().open(getActivity(),
                      new ApiRequest.Builder().setUrl("/user/address/edit")
                                              .addParam("mode", 1)
                                              .setType(requestCode)
                                              .build()
            );
        } else {
            Statistics2.getInstance().trackEvent(getActivity(), "fb_lecture_class_address");
            ApiRequest.Builder builder = new ApiRequest.Builder().setUrl("/user/address/list")
                                                                 .addParam("mode", 2)
                                                                 .addParam("addressId",
                                                                           address.getId()
                                                                 )
                                                                 .setType(requestCode);
            Router.getInstance().open(getActivity(), builder.build());

        }
    }

    @Override
    public void onGoodsChanged(int requestCode, long productId, int type) {
        // The form is shown through the browser route, with a URL built from kePrefix, the product
        // id and the type.
        Router.getInstance().open(getActivity(),
                  new ApiRequest.Builder().setUrl("/browser")
                                          .setType(requestCode)
                                          .addParam("url", PayApiUrls.getUserInfoUrl(kePrefix, productId, type))
                                          .build()
        );
    }

    @Override
    public void onCouponChanged(int requestCode, Coupon ticket, RequestOrder order) {
        // Both the preselected coupon and the order being built are handed to the selection page,
        // along with kePrefix.
        ApiRequest request = new ApiRequest.Builder().setUrl("/pay/coupons/select")
                                                     .setType(requestCode)
                                                     .addParam("preSelectedCoupon", ticket)
                                                     .addParam("requestOrder", order)
                                                     .addParam("kePrefix", kePrefix)
                                                     .build();
        Router.getInstance().open(activity, request);
    }

    @Override
    public void onAmountChanged(double totalMoney) {
        this.callback.setTotalMoney(totalMoney);
    }

    @Override
    public void onPayError(Throwable error) {
        // API failures show the server's message and leave the page open. Any other error shows a
        // generic string and finishes the activity, which ends the checkout.
        if (error instanceof ApiFailException) {
            ToastUtils.show(((ApiFailException) error).getMsg());
        } else {
            ToastUtils.show(R.string.illegal_call);
            activity.finish();
        }
    }


    @Override
    public void onChannelChanged(int requestCode) {
        // String.format builds the path, so kePrefix "ke" and lectureId 42 give
        // /ke/lecture/42/smallclass/agreement. The page is opened with editable set to true.
        ApiRequest.Builder builder = new ApiRequest.Builder().setUrl(String.format("/%s/lecture/%s/smallclass/agreement",
                                                                                 kePrefix,
                                                                                 lectureId
        ))
                                                             .addParam("editable", true)
                                                             .setType(requestCode);
        Router.getInstance().open(getActivity(), builder.build());
    }
}
