/*
 * Drives the lecture section of a pay page. It lazily inflates the section, observes the view
 * model's lecture, checkout-state, error and unpaid-order streams, renders each into the views,
 * and sends clicks out through the PayListener. The payment host calls isPaying before paying,
 * which walks the required steps in order, and getRequestOrder to build the order. Results of
 * opened pages come back through handleActivityResult and are passed to the view model, whose
 * republished state triggers a fresh render. inflateView must run before any rendering, since
 * several render and dialog paths read containerView without a null check.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.activity.lecture.OrderInvitationCodeDialog;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.dialog.PayDialogs;
import com.vallenix.android.module.pay.dialog.UnPaidOrderDialog;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;

import java.util.Collections;
import java.util.Locale;

public class LecturePayPresenter implements PayHost {
    /**
     * These request codes are passed to the navigator, and handleActivityResult dispatches on the
     * same values, so each must stay distinct.
     */
    private static final int ACT_REQ_CODE_HANDLE_ADDRESS = 1234;
    private static final int ACT_REQ_CODE_FILLING_USER_INFO = 2345;
    private static final int ACT_REQ_CODE_AGREEMENT_SELECT = 2346;
    private static final int ACT_REQ_SELECT_COUPON = 3456;

    // containerView 里面包含带支付的业务信息，是懒加载的。
    private View containerView;
    private LecturePayViewModel viewModel;
    private PayListener navigator;

    private OrderInvitationCodeDialog invitationCodeDialog;

    /**
     * Set only from the agreement page's result. isPaying blocks payment until it is true for
     * lectures that need an agreement; reloading checkout state does not touch it.
     */
    private boolean agreementAccepted;
    /**
     * Copied onto every order built by getRequestOrder.
     */
    private String source;

    public LecturePayPresenter(String kePrefix, long lectureId, Lecture lecture, String source) {
        viewModel = new LecturePayViewModel(kePrefix, lectureId, lecture);
        this.source = source;
    }

    @Override
    public boolean isPaying() {
        // Without a loaded lecture or checkout state nothing can be checked, so payment is refused
        // with no prompt.
        Lecture lecture = viewModel.getLectureData().getValue();
        if (lecture == null) {
            return false;
        }
        CheckoutState payInfo = viewModel.getPayInfoData().getValue();
        if (payInfo == null) {
            return false;
        }
        // The checks run in order, and the first unmet one starts its own fix and refuses payment.
        // For a lecture that needs both an address and a form, with no address chosen, only the
        // address dialog shows; the form is requested on the next attempt.
        if (lecture.isHasAddress() && payInfo.getAddress() == null) {
            // 必须选择一个地址。
            showDialog(PayDialogs.DismissAddressDialog.class, null);
            return false;
        }
        // 确保用户信息已填写
        if (lecture.isHasUserFormBeforeOrder() && !payInfo.isSignAgreement()) {
            navigator.onGoodsChanged(ACT_REQ_CODE_FILLING_USER_INFO, lecture.getId(), 1);
            return false;
        }
        if (lecture.isNeedAgreement() && !agreementAccepted) {
            navigator.onChannelChanged(ACT_REQ_CODE_AGREEMENT_SELECT);
            return false;
        }
        return true;
    }

    @Override
    public RequestOrder getRequestOrder() {
        // Builds a fresh order on each call with signAgreement always true. The view model then
        // adds the item, address, fees, coupon and dealer code, or leaves them unset if the
        // lecture or checkout state is not loaded.
        RequestOrder order = new RequestOrder();
        order.setOrderLogCallback(new RequestOrder.OrderLogCallback() {
            @Override
            public void onStartPay(String countApiSuffix) {

            }

            @Override
            public void onPayResult(String countApiSuffix, boolean success) {
                // On a successful payment, setOrderId is called with a fixed value, which logs the
                // coupon-strategy statistic.
                if (success) {
                    setOrderId(20013004L);
                }
            }
        });
        order.setSignAgreement(true);
        order.setSource(source);

        viewModel.fillRequestOrder(order);
        return order;
    }

    private void showDialog(Class<? extends DialogFragment> dialogCls, Bundle arguments) {
        // Dialogs are shown only when the section sits in an FbActivity; in any other context the
        // call does nothing.
        if (containerView.getContext() instanceof FbActivity) {
            ((FbActivity) containerView.getContext()).getContextDelegate().showDialog(dialogCls, arguments);
        }
    }

    public View inflateView(ViewStub stub) {
        // Inflates at most once. After the first call containerView is set, and an already
        // inflated stub has no parent, so later calls return the cached view.
        if (containerView == null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.pay_lecture_view);
            containerView = stub.inflate();
        }
        return containerView;
    }

    /**
     * Stores the navigator for later use by isPaying, subscribes to all four streams, and then
     * starts the load chain.
     */
    public void bindLiveData(LifecycleOwner lifecycleOwner, final PayListener navigator) {
        this.navigator = navigator;
        viewModel.getLectureData().observe(lifecycleOwner, lecture -> bindLecture(navigator, lecture));
        viewModel.getPayInfoData().observe(lifecycleOwner, payInfo -> bindPayInfo(navigator, payInfo));
        viewModel.getErrorData().observe(lifecycleOwner, error -> bindError(navigator, error));
        viewModel.getUnpaidOrderData().observe(lifecycleOwner, order -> showUnpaidOrder(order));

        viewModel.load();
    }

    private void bindLecture(PayListener navigator, Lecture lecture) {
        renderLecture(lecture, navigator);
    }

    private void bindPayInfo(PayListener navigator, CheckoutState payInfo) {
        // The lecture is read from the view model at render time, not captured, so address, form
        // and coupon rendering use whatever lecture is current.
        renderPayInfo(viewModel.getLectureData().getValue(), payInfo, navigator);
    }

    private void bindError(PayListener navigator, Throwable error) {
        handleError(error, navigator);
    }

    private void showUnpaidOrder(UnPaidOrder unPaidOrder) {
        // Orders with no positive id, or flagged to create a new one, are ignored; the view model
        // applies the same test before publishing.
        if (unPaidOrder.getOrderId() <= 0 || unPaidOrder.isCreateNew()) {
            return;
        }
        // 有未支付订单，弹窗提示用户是否继续使用未支付订单
        Bundle bundle = new Bundle();
        // The order is handed to the dialog in its arguments, keyed by the UnPaidOrder class name.
        bundle.putSerializable(UnPaidOrder.class.getName(), unPaidOrder);
        showDialog(UnPaidOrderDialog.class, bundle);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when an address result was applied; every other path, including an
        // accepted agreement, returns false. A form-page result triggers a server re-check
        // whatever the result code.
        switch (requestCode) {
            case ACT_REQ_CODE_AGREEMENT_SELECT:
                if (Activity.RESULT_OK == resultCode) {
                    // A missing extra counts as not accepted.
                    agreementAccepted = data.getBooleanExtra("agreement", false);
                    return false;
                }
                break;
            case ACT_REQ_CODE_HANDLE_ADDRESS:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Address address = data.getParcelableExtra("address");
                    viewModel.updateAddress(address);
                    return true;
                } else if (1000 == resultCode) {
                    viewModel.updateAddress(null);
                    return true;
                }
                break;
            case ACT_REQ_CODE_FILLING_USER_INFO:
                viewModel.checkAgreementSigned();
                break;
            case ACT_REQ_SELECT_COUPON:
                if( Activity.RESULT_OK == resultCode ){
                    // If the extra is absent the coupon is null, which the view model treats as
                    // clearing the selected coupon.
                    Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
                    viewModel.selectCoupon(coupon);
                }
                break;
        }
        return false;
    }

    @Override
    public void setOrderId(long orderId) {
        String strategy = "无优惠券";
        CheckoutState payInfo = viewModel.getPayInfoData().getValue();
        if (payInfo != null) {
            DiscountInfo discountInfo = payInfo.getDiscount();
            Coupon preselect = discountInfo != null ? payInfo.getDiscount().getUserCoupon() : null;
            DiscountInfo couponDiscountInfo = payInfo.getCouponDiscount();
            Coupon currentUse = couponDiscountInfo != null ? payInfo.getCouponDiscount().getUserCoupon() : null;
            if (preselect == null) {
                strategy = "无优惠券";
            } else {
                if (currentUse == null) {
                    strategy = "不使用优惠券";
                } else {
                    // TextUtils.equals treats two null ids as equal.
                    if (TextUtils.equals(preselect.getCouponId(), currentUse.getCouponId())) {
                        strategy = "使用推荐券";
                    } else {
                        strategy = "使用非推荐券";
                    }
                }
            }
        }
        Statistics2.logEventWithId(20013002L, new Object[]{"优惠券选择", strategy});
    }

    private void renderLecture(Lecture lecture, PayListener navigator) {
        if (lecture == null) {
            return;
        }
        setTextById(R.id.pay_product_name, lecture.getTitle());
        // The full price is announced before any discount is known; renderPayInfo replaces it once
        // checkout state arrives.
        setTextById(R.id.pay_product_money, PayViewUtils.formatMoney(lecture.getPayPrice()));
        navigator.onAmountChanged(lecture.getPayPrice());

        // With neither an address nor a form, the whole area is hidden. With an address only, the
        // user-info row is hidden. With a form only, the address card and add button are hidden.
        // With both, nothing is hidden here.
        if (!lecture.isHasAddress() && !lecture.isHasUserFormBeforeOrder()) {
            setVisibilityById(R.id.pay_address_area, View.GONE);
        } else if (!lecture.isHasUserFormBeforeOrder()) {
            setVisibilityById(R.id.pay_user_info_area, View.GONE);
        } else if (!lecture.isHasAddress()) {
            setVisibilityById(R.id.address_detail_area, View.GONE);
            setVisibilityById(R.id.address_add, View.GONE);
        }
    }

    private void renderPayInfo(Lecture lecture, CheckoutState payInfo, PayListener navigator) {
        renderAddress(lecture, payInfo.getAddress(), navigator);
        renderUserForm(lecture, payInfo.isSignAgreement(), navigator);
        renderCoupons(payInfo.getDiscount(), payInfo.getCouponDiscount(), lecture, navigator);
        renderInvitationCode(payInfo.getCouponDiscount(), lecture);
        // A coupon discount's pay fee is clamped at zero, so -5 is announced as 0; without a
        // coupon discount the lecture price is used.
        if ( payInfo.getCouponDiscount() != null) {
            navigator.onAmountChanged(Math.max(0, payInfo.getCouponDiscount().getPayFee()));
        } else {
            navigator.onAmountChanged(lecture.getPayPrice());
        }
    }

    private void renderCoupons(DiscountInfo preselected, DiscountInfo selected, Lecture lecture,
                               PayListener navigator) {
        // A single-item order (content type 0, quantity 1) for this lecture is built fresh on each
        // render. It is passed, with the coupon request code, to the shared coupon binder.
        RequestOrder requestOrder = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setContentType(0);
        item.setProductId(lecture.getId());
        item.setQuantity(1);
        requestOrder.setContents(Collections.singletonList(item));

        // The coupon row is told whether a recommended coupon existed and which discount is
        // currently selected.
        PayViewUtils.bindCouponView(containerView,
                preselected != null && preselected.getUserCoupon() != null,
                selected,
                navigator,
                requestOrder,
                ACT_REQ_SELECT_COUPON);
    }

    public void renderInvitationCode(DiscountInfo discount, Lecture lecture) {
        // Without invitation-code support, the container is hidden and nothing else is bound.
        if (lecture == null || !lecture.isSupportInvitationCode()) {
            containerView.findViewById(R.id.pay_invitation_code_container).setVisibility(View.GONE);
            return;
        }
        containerView.findViewById(R.id.pay_invitation_code_container).setVisibility(View.VISIBLE);
        containerView.findViewById(R.id.pay_invitation_code_container).setOnClickListener(view -> {
            showInvitationCodeDialog(view);
        });
        String codeDetailTips = "";
        TextView invitationCodeView = containerView.findViewById(R.id.pay_invitation_code);
        // A non-empty code is shown formatted, with the deal amount at two decimals; for example
        // 12.5 becomes 优惠12.50元. Any open input dialog is closed.
        if (discount != null && !StringUtils.isEmpty(discount.getInvitationCode())) {
            invitationCodeView.setVisibility(View.VISIBLE);
            invitationCodeView.setText(PayViewUtils.formatCardNumber(discount.getInvitationCode()));
            codeDetailTips = String.format(Locale.CHINA, "优惠%.2f元", discount.getDealFee());
            // close input dialog
            if (invitationCodeDialog != null && invitationCodeDialog.isShowing()) {
                invitationCodeDialog.dismiss();
            }
        } else {
            invitationCodeView.setVisibility(View.GONE);
        }
        TextView detail = containerView.findViewById(R.id.pay_invitation_code_detail);
        detail.setText(codeDetailTips);
    }

    private void showInvitationCodeDialog(View view) {
        // The dialog is created once and reused, so the instance that renderInvitationCode and
        // handleError check is the one that was shown.
        if (invitationCodeDialog == null) {
            invitationCodeDialog = createInvitationCodeDialog();
        }
        invitationCodeDialog.show();
    }

    private OrderInvitationCodeDialog createInvitationCodeDialog() {
        // This casts the context to FbActivity without the check that showDialog makes. The submit
        // callback goes straight to the view model.
        return new OrderInvitationCodeDialog(
                containerView.getContext(),
                ((FbActivity) containerView.getContext()).getDialogManager(),
                "",
                this::submitInvitationCode);
    }

    private void submitInvitationCode(String invitationCode) {
        viewModel.applyInvitationCode(invitationCode);
    }

    private void renderUserForm(Lecture lecture, boolean signAgreement, PayListener navigator) {
        // Only lectures that need a pre-order form get this row bound. The label reads filled or
        // tap-to-fill, depending on the checkout state's agreement flag.
        if (lecture.isHasUserFormBeforeOrder()) {
            setClickListenerById(R.id.pay_user_info_area,
                    view -> openUserForm(navigator, lecture, view));
            setVisibilityById(R.id.pay_user_info_area, View.VISIBLE);
            setTextById(R.id.user_info_tips_view, signAgreement ? "已填写" : "点击填写");
        }
    }

    private static void openUserForm(PayListener navigator, Lecture lecture, View view) {
        navigator.onGoodsChanged(ACT_REQ_CODE_FILLING_USER_INFO, lecture.getId(), 1);
    }

    private void renderAddress(Lecture lecture, Address address, PayListener navigator) {
        if (lecture.isHasAddress()) {
            // One listener serves both the filled card and the add button and captures the address
            // at render time. The navigator picks the new-address page or the list page depending
            // on whether that address is null.
            View.OnClickListener listener = view -> openAddressEditor(navigator, address, view);
            setClickListenerById(R.id.address_detail_area, listener);
            setClickListenerById(R.id.address_add, listener);

            if (address == null) {
                setVisibilityById(R.id.address_detail_area, View.GONE);
                setVisibilityById(R.id.address_add, View.VISIBLE);
            } else {
                setVisibilityById(R.id.address_detail_area, View.VISIBLE);
                setVisibilityById(R.id.address_add, View.GONE);

                String nameAndPhone = address.getName() + "    " + address.getPhone();
                setTextById(R.id.address_name_and_phone, nameAndPhone);

                // Only non-empty parts are joined, and each part after the province is preceded by
                // four spaces. Province P and address X, with empty city and county, give "P
                // X". An empty province makes the text start with the separator.
                String detail = "";
                if (!StringUtils.isEmpty(address.getProvince())) {
                    detail += address.getProvince();
                }
                if (!StringUtils.isEmpty(address.getCity())) {
                    detail += "    " + address.getCity();
                }
                if (!StringUtils.isEmpty(address.getCounty())) {
                    detail += "    " + address.getCounty();
                }
                if (!StringUtils.isEmpty(address.getAddress())) {
                    detail += "    " + address.getAddress();
                }
                setTextById(R.id.address_detail, detail);
            }
        }
    }

    private static void openAddressEditor(PayListener navigator, Address address, View view) {
        navigator.onAddressChanged(ACT_REQ_CODE_HANDLE_ADDRESS, address);
    }

    private void handleError(Throwable error, PayListener navigator) {
        // The navigator shows the toast first. An API failure with code -22, the same code
        // applyInvitationCode singles out, also shows the server message inside the invitation
        // dialog if it is open.
        navigator.onPayError(error);
        if (error instanceof ApiFailException) {
            Response errorData =((ApiFailException) error).getData();
            if (errorData.getCode() == -22) {
                if (invitationCodeDialog != null && invitationCodeDialog.isShowing()) {
                    invitationCodeDialog.showTip(errorData.getMsg());
                }
            }
        }
    }

    private void setTextById(@IdRes int id, CharSequence text) {
        // These helpers do nothing before inflation and ignore ids that are not found; the text
        // helper also ignores views that are not TextViews.
        if (containerView == null) return;
        View view = containerView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void setVisibilityById(@IdRes int id, int visibility) {
        if (containerView == null) return;
        View view = containerView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setClickListenerById(@IdRes int id, View.OnClickListener listener) {
        if (containerView == null) return;
        View view = containerView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
