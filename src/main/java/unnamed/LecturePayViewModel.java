/*
 * Loads and holds the state of a single-lecture checkout and publishes it through four observable
 * holders. load first asks the server for an unpaid order for this lecture. A real one is
 * published and the chain stops there; otherwise, or on error, the lecture is reused or fetched.
 * Then default-address, form-status and best-discount requests run and are zipped into one
 * CheckoutState. Later coupon, invitation-code, address and form actions change that same
 * CheckoutState in place and republish it, and fillRequestOrder copies it into the order sent for
 * payment.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.ObservableSource;

import io.reactivex.Observable;

import androidx.lifecycle.LiveData;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.module.address.api.AddressDefaultApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.network.api2.exception.ApiFailException;

import java.util.Collections;
import java.util.Objects;

/**
 * 支付过程控制
 */
class LecturePayViewModel extends BaseViewModel {
    /**
     * Seeded by the constructor when a lecture is given, in which case fetchLecture skips its
     * request.
     */
    private LiveSubject<Lecture> lectureData = new LiveSubject<>();
    /**
     * Holds one CheckoutState instance; later updates change it in place and then set it again.
     */
    private LiveSubject<CheckoutState> payInfoData = new LiveSubject<>();
    /**
     * Receives failures from loading, coupon and invitation-code requests, for the presenter to
     * report.
     */
    private LiveSubject<Throwable> errorData = new LiveSubject<>();
    private LiveSubject<UnPaidOrder> unpaidOrderData = new LiveSubject<>();

    private final long lectureId;
    private final String kePrefix;

    public LecturePayViewModel(String kePrefix, long lectureId, Lecture lecture) {
        this.lectureId = lectureId;
        this.kePrefix = kePrefix;
        if (lecture != null) {
            lectureData.setValue(lecture);
        }
    }

    public void load() {
        loadUnpaidOrder();
    }

    public LiveSubject<UnPaidOrder> getUnpaidOrderData() {
        return unpaidOrderData;
    }

    public LiveData<Lecture> getLectureData() {
        return lectureData;
    }

    public LiveSubject<CheckoutState> getPayInfoData() {
        return payInfoData;
    }

    public LiveSubject<Throwable> getErrorData() {
        return errorData;
    }

    /**
     * Does nothing until both the lecture and the checkout state are loaded, leaving the order
     * with only what the caller set. The item always uses the constructor's lectureId, quantity 1
     * and content type 0.
     */
    public void fillRequestOrder(RequestOrder order) {
        CheckoutState payInfo = payInfoData.getValue();
        Lecture lecture = lectureData.getValue();
        if (lecture == null || payInfo == null) {
            return;
        }
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(lectureId);
        item.setQuantity(1);
        item.setContentType(0);

        order.setContents(Collections.singletonList(item));

        if (payInfo.getAddress() != null) {
            order.setUserAddressId(payInfo.getAddress().getId());
        }

        // 使用优惠券后的金额
        DiscountInfo discountInfo = payInfo.getCouponDiscount();
        // Without a coupon discount, both fees are the list price. Otherwise the server's fees are
        // used, clamped at zero (payFee -1 becomes 0), and the coupon id and dealer code are added
        // when present.
        if (discountInfo == null) {
            order.setTotalFee(lecture.getPayPrice());
            order.setPayFee(lecture.getPayPrice());
        } else {
            order.setTotalFee(Math.max(0, discountInfo.getTotalFee()));
            order.setPayFee(Math.max(0, discountInfo.getPayFee()));
            if (discountInfo.getUserCoupon() != null) {
                order.setCouponId(discountInfo.getUserCoupon().getCouponId());
            }
            if (!StringUtils.isEmpty(discountInfo.getInvitationCode())) {
                order.setDealerCode(discountInfo.getInvitationCode());
            }
        }
    }

    /**
     * 更新用户填写的地址
     */
    public void updateAddress(Address address) {
        CheckoutState payInfo = payInfoData.getValue();
        if (payInfo == null) {
            return;
        }
        // The state is changed in place and set again so observers re-render; a null address
        // clears the choice.
        payInfo.setAddress(address);
        payInfoData.setValue(payInfo);
    }

    /**
     * 校验预填信息是否已签署协议
     */
    public void checkAgreementSigned() {
        // The request starts only once checkout state exists, and the captured instance is updated
        // when the answer arrives.
        CheckoutState payInfo = payInfoData.getValue();
        if (payInfo == null) {
            return;
        }
        NetworkCalls.requestAsync(this::fetchAgreementSigned).subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onNext(Boolean signed) {
                super.onNext(signed);
                payInfo.setSignAgreement(signed);
                payInfoData.setValue(payInfo);
            }
        });
    }

    private Boolean fetchAgreementSigned() throws Exception {
        return new UserFormFilledRequest(kePrefix, lectureId, 1)
                .syncCall(null);
    }

    public void selectCoupon(Coupon coupon) {
        CheckoutState payInfo = payInfoData.getValue();
        if (payInfo == null ) return;

        DiscountInfo discountInfo = payInfo.getCouponDiscount();
        // A null coupon is cleared locally without a request; if there is no coupon discount yet,
        // the state is simply republished.
        if (coupon == null) {
            if (discountInfo != null) {
                discountInfo.setUserCoupon(null);
            }
            payInfoData.setValue(payInfo);
            return;
        }
        // A non-null coupon asks the pre-order endpoint for a new price, sending along any
        // invitation code already on the current discount.
        NetworkCalls.requestAsync(() -> fetchCouponDiscount(coupon, discountInfo))
                .subscribe(new ResultObserver<DiscountInfo>() {
                    @Override
                    public void onNext(DiscountInfo selectedDiscount) {
                        super.onNext(selectedDiscount);
                        // The response is tagged with the chosen coupon and with the invitation
                        // code from the current discount, so both survive the replacement.
                        selectedDiscount.setUserCoupon(coupon);
                        if (payInfo.getCouponDiscount() != null) {
                            selectedDiscount.setInvitationCode(payInfo.getCouponDiscount().getInvitationCode());
                        }
                        payInfo.setCouponDiscount(selectedDiscount);
                        payInfoData.setValue(payInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the coupon discount is dropped entirely, so the presenter
                        // falls back to the lecture price, and the error is then published.
                        payInfo.setCouponDiscount(null);
                        payInfoData.setValue(payInfo);
                        errorData.setValue(e);
                    }
                });
    }

    private DiscountInfo fetchCouponDiscount(Coupon coupon, DiscountInfo discountInfo) throws Exception {
        RequestOrder requestOrder = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(lectureId);
        item.setQuantity(1);
        item.setContentType(0);
        requestOrder.setContents(Collections.singletonList(item));
        requestOrder.setCouponId(coupon.getCouponId());

        if (discountInfo != null && !StringUtils.isEmpty(discountInfo.getInvitationCode())) {
            requestOrder.setDealerCode(discountInfo.getInvitationCode());
        }
        return NetworkCalls.requestForm(PayApiUrls.getPreOrderUrl(kePrefix),
                JsonUtils.toJson(requestOrder), DiscountInfo.class);
    }

    public void applyInvitationCode(String invitationCode) {
        CheckoutState payInfo = payInfoData.getValue();
        if (payInfo == null) return;

        DiscountInfo discountInfo = payInfo.getCouponDiscount();
        // An empty code with an existing discount clears only the code, locally. With no discount,
        // an empty code is still sent to the server.
        if (StringUtils.isEmpty(invitationCode) && discountInfo != null) {
            discountInfo.setInvitationCode(null);
            payInfoData.setValue(payInfo);
            return;
        }
        NetworkCalls.requestAsync(() -> fetchInvitationDiscount(invitationCode, discountInfo))
                .subscribe(new ResultObserver<DiscountInfo>() {
                    @Override
                    public void onNext(DiscountInfo selectedDiscount) {
                        super.onNext(selectedDiscount);
                        selectedDiscount.setInvitationCode(invitationCode);
                        if (payInfo.getCouponDiscount() != null) {
                            selectedDiscount.setUserCoupon(payInfo.getCouponDiscount().getUserCoupon());
                        }
                        payInfo.setCouponDiscount(selectedDiscount);
                        payInfoData.setValue(payInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error code -22 is only published, and the checkout state is left
                        // unchanged.
                        if (e instanceof ApiFailException && ((ApiFailException) e).getData().getCode() == -22) {
                            errorData.setValue(e);
                            return;
                        }
                        super.onError(e);
                        // For other failures, the entered code is still stored on the current
                        // discount and the state is republished before the error.
                        if (payInfo.getCouponDiscount() != null) {
                            payInfo.getCouponDiscount().setInvitationCode(invitationCode);
                        }
                        payInfoData.setValue(payInfo);
                        errorData.setValue(e);
                    }
                });
    }

    private DiscountInfo fetchInvitationDiscount(String invitationCode, DiscountInfo discountInfo) throws Exception {
        RequestOrder requestOrder = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(lectureId);
        item.setQuantity(1);
        item.setContentType(0);
        requestOrder.setContents(Collections.singletonList(item));
        // The dealer code and any coupon already in use are sent together, so the returned price
        // reflects both.
        requestOrder.setDealerCode(invitationCode);
        if (discountInfo != null && discountInfo.getUserCoupon() != null) {
            requestOrder.setCouponId(discountInfo.getUserCoupon().getCouponId());
        }
        return NetworkCalls.requestForm(PayApiUrls.getPreOrderUrl(kePrefix),
                JsonUtils.toJson(requestOrder), DiscountInfo.class);
    }

    private void loadUnpaidOrder() {
        NetworkCalls.requestAsync(this::fetchUnpaidOrder).subscribe(new ResultObserver<UnPaidOrder>() {
            @Override
            public void onNext(UnPaidOrder unPaidOrder) {
                super.onNext(unPaidOrder);
                // 未支付订单需要处理之后，才能继续本课程的购买
                if (!unPaidOrder.isCreateNew() && unPaidOrder.getOrderId() > 0) {
                    unpaidOrderData.setValue(unPaidOrder);
                } else {
                    loadPayInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed unpaid-order check does not block checkout; loading continues as if
                // there were none.
                super.onError(e);
                // 直接下一步
                loadPayInfo();
            }
        });
    }

    private UnPaidOrder fetchUnpaidOrder() throws Exception {
        RequestOrder requestOrder = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setContentType(0);
        item.setProductId(lectureId);
        item.setQuantity(1);
        requestOrder.setContents(Collections.singletonList(item));
        return NetworkCalls.requestForm(PayApiUrls.getUnpaidOrderUrl(kePrefix), JsonUtils.toJson(requestOrder), UnPaidOrder.class);
    }

    private void loadPayInfo() {
        // fetchLecture runs first because the three follow-up requests need the lecture. A failure
        // anywhere in the chain reaches onError and is published.
        NetworkCalls.requestAsync(this::fetchLecture)
                .flatMap(this::buildPayInfo)
                .subscribe(new ResultObserver<CheckoutState>() {
                    @Override
                    public void onNext(CheckoutState payInfo) {
                        super.onNext(payInfo);
                        payInfoData.setValue(payInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        errorData.setValue(e);
                    }
                });
    }

    private Lecture fetchLecture() throws Exception {
        // A lecture already held is reused; otherwise it is requested and stored so its observers
        // render it.
        if (lectureData.getValue() != null) {
            return lectureData.getValue();
        }
        Lecture lecture = (Lecture) new LectureRequest(kePrefix, lectureId).syncCall(null);
        lectureData.setValue(lecture);
        return lecture;
    }

    private ObservableSource buildPayInfo(Lecture lecture)
            throws Exception {

        Observable<Optional<Address>> userDefaultAddress = NetworkCalls.requestAsync(
                LecturePayViewModel::fetchDefaultAddress);

        Observable<Boolean> userFormSigned= NetworkCalls
                .requestAsync(() -> fetchUserFormSigned(lecture));

        Observable<Optional<DiscountInfo>> discount = NetworkCalls.requestAsync(
                () -> fetchDiscount(lecture));

        // zip waits for one result from each of the three requests and combines them, so an error
        // in any one of them fails the whole checkout load.
        return Observable.zip(
                userDefaultAddress,
                userFormSigned,
                discount,
                LecturePayViewModel::combinePayInfo)
        .flatMap(Observable::just);
    }

    /**
     * A null API result and a result without an address both become an empty Optional, because
     * RxJava streams cannot carry null.
     */
    private static Optional<Address> fetchDefaultAddress() throws Exception {
        // pre address
        AddressDefaultApi.ApiResult result = (AddressDefaultApi.ApiResult) new AddressDefaultApi().syncCall(null);
        if (result != null) {
            return Optional.ofNullable(result.getAddress());
        }
        return Optional.empty();
    }

    private Boolean fetchUserFormSigned(Lecture lecture) throws Exception {
        // Lectures without a pre-order form report false without making a request.
        if (lecture.isHasUserFormBeforeOrder()) {
            return new UserFormFilledRequest(kePrefix, lectureId,
                    1).syncCall(null);
        }
        return false;
    }

    private Optional<DiscountInfo> fetchDiscount(Lecture lecture) throws Exception {
        RequestOrder requestOrder = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setQuantity(1);
        item.setProductId(lectureId);
        item.setContentType(0);
        requestOrder.setContents(Collections.singletonList(item));
        // The best-order endpoint receives the list price as payFee; a null response becomes an
        // empty Optional.
        requestOrder.setPayFee(lecture.getPayPrice());

        return Optional.ofNullable(NetworkCalls.requestForm(
                PayApiUrls.getPreBestOrderUrl(kePrefix),
                JsonUtils.toJson(requestOrder),
                DiscountInfo.class));
    }

    static private CheckoutState combinePayInfo(Optional<Address> address,
                                                Boolean userFormSigned, Optional<DiscountInfo> discountInfo ) throws Exception {
        // The same DiscountInfo instance is stored as both the recommended discount and the
        // current coupon discount. Later setCouponDiscount calls replace only the latter field.
        CheckoutState result = new CheckoutState();
        result.setAddress(address.getValue());
        result.setDiscount(discountInfo.getValue());
        result.setSignAgreement(userFormSigned);
        result.setCouponDiscount(discountInfo.getValue());
        return result;
    }

    /**
     * A minimal holder that lets absent values pass through RxJava streams, which reject null. of
     * rejects null, ofNullable maps null to the shared EMPTY instance, and getValue returns null
     * when empty.
     */
    static final class Optional<T> {
        /**
         * A empty instance for this type.
         */
        private static final Optional<?> EMPTY = new Optional<>();

        /**
         * Returns an empty instance for this type.
         *
         * @param <T> The type of the non-existent value
         *
         * @return an empty Optional
         */
        @SuppressWarnings("unchecked")
        public static <T> Optional<T> empty() {
            // The unchecked cast holds because EMPTY carries no value of any type.
            return (Optional<T>) EMPTY;
        }

        /**
         * The value of this <tt>Optional</tt>, or <tt>null</tt> if this is currently empty.
         */
        private final T value;
        /**
         * Constructs an empty instance.
         */
        private Optional() {
            this.value = null;
        }

        /**
         * Constructs an instance with the described value.
         *
         * @param value the value to describe, which must be non-null
         * @throws NullPointerException if value is null
         */
        private Optional(T value) {
            this.value = Objects.requireNonNull(value);
        }

        public static <T> Optional<T> of(T value) {
            return new Optional<>(value);
        }

        public static <T> Optional<T> ofNullable(T value) {
            return value == null ? empty() : of(value);
        }

        /**
         * Gets the value held by this <tt>Optional</tt>, which might be null.
         *
         * @return The value, which might be <tt>null</tt> if this instance is empty.
         */
        public T getValue() {
            return value;
        }
    }
}
