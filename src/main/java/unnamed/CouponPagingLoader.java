/*
 * Loads coupons page by page for a paging view model, handing each fetch to a pluggable
 * CouponSource. loadData wraps the fetch in NetworkCalls.requestAsync and reports the resulting
 * list or error to the page callback. Keys are item offsets: paging starts at 0, and each next key
 * adds the size of the page just loaded. Two sources build the request: one queries the user's
 * coupons by status, the other queries coupons for an order. Both log a statistics event saying
 * whether any coupons came back.
 */
package unnamed;

import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.PagingResponse;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CouponPagingLoader extends PagingViewModel<Coupon, Integer> {

    private final CouponSource fetcher;

    public CouponPagingLoader(CouponSource fetcher) {
        this.fetcher = fetcher;
    }

    private List<Coupon> fetchPage(Integer start, int requestedLoadSize) throws Exception {
        return fetcher.fetchCoupons(start, requestedLoadSize);
    }

    @Override
    protected void loadData(Integer key, int requestedLoadSize,
                                                   PageLoadCallback<Coupon> callback) {
        // The observer calls super first, then forwards the same list or error to the callback.
        NetworkCalls.requestAsync(() -> fetchPage(key, requestedLoadSize))
                .subscribe(new ResultObserver<List<Coupon>>() {
                    @Override
                    public void onNext(List<Coupon> coupons) {
                        super.onNext(coupons);
                        callback.onSuccess(coupons);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer key, List<Coupon> items) {
        // The offset advances by the items actually received: key 0 with 20 items gives 20, and an
        // empty page gives the same key again.
        return key + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    public interface CouponSource {
       /**
        * start is an item offset and requestedLoadSize is the page length.
        */
       List<Coupon> fetchCoupons(int start, int requestedLoadSize) throws Exception;
    }

    public static class StatusCouponSource implements CouponSource {

        /**
         * Sent as the "status" parameter; only status 0 marks the returned coupons as available.
         */
        private final int status;

        public StatusCouponSource(int status) {
            this.status = status;
        }

        @Override
        public List<Coupon> fetchCoupons(int start, int requestedLoadSize) throws Exception {
            RequestParams params = new RequestParams();
            params.addParam("status", status);
            params.addParam("start", start);
            params.addParam("len", requestedLoadSize);

            PagingResponse<Coupon> couponPagingResponse =
                    (PagingResponse<Coupon>) NetworkCalls.requestObject(PayApiUrls.getUserCouponsUrl(),
                    params, new TypeToken<PagingResponse<Coupon>>() {}.getType(), false);

            if (CollectionUtils.isNotEmpty(couponPagingResponse.getDatas())) {
                for (Coupon coupon: couponPagingResponse.getDatas()) {
                    // Every coupon in a status-0 page is marked available, and every coupon under
                    // any other status is marked unavailable.
                    coupon.setAvailable(status == 0);
                }
            }

            // Logged only for the first page (start 0) of status 0, recording whether any usable
            // coupon came back.
            if (status == 0 && start == 0) {
                Statistics2.logEventWithId(40011200L,
                        "优惠券状态", CollectionUtils.isNotEmpty(couponPagingResponse.getDatas()) ? "有可用优惠券" : "无可用优惠券");
            }
            return couponPagingResponse.getDatas();
        }
    }

    public static class AvailableCouponSource implements CouponSource {
        private final int requestType;
        private final String prefix;
        private final RequestOrder requestOrder;

        public AvailableCouponSource(int requestType, String prefix, RequestOrder requestOrder) {
            this.requestType = requestType;
            this.prefix = prefix;
            this.requestOrder = requestOrder;
        }

        @Override
        public List<Coupon> fetchCoupons(int start, int requestedLoadSize) throws Exception {
            RequestParams params = new RequestParams();
            // requestType 10 asks for available coupons; any other value sends false.
            params.addParam("available", requestType == 10);
            params.addParam("start", start);
            params.addParam("len", requestedLoadSize);

            // The order is serialized to JSON and passed along with the paging parameters.
            PagingResponse<Coupon> couponPagingResponse = (PagingResponse<Coupon>) NetworkCalls.requestTyped(
                    PayApiUrls.getContentCouponsUrl(prefix),
                    params,
                    JsonUtils.toJson(requestOrder),
                    new TypeToken<PagingResponse<Coupon>>() {}.getType()
            );
            // Both branches log the same event id with a different label, and this runs for every
            // page, not only the first.
            if (requestType == 10) {
                Statistics2.logEventWithId(20013003L,
                        "有可用优惠券", CollectionUtils.isNotEmpty(couponPagingResponse.getDatas()) ? "有" : "无");
            } else {
                Statistics2.logEventWithId(20013003L,
                        "不可用优惠券", CollectionUtils.isNotEmpty(couponPagingResponse.getDatas()) ? "有" : "无");
            }
            return couponPagingResponse.getDatas();
        }
    }
}
