/*
 * Loads pricing for one product and exposes it as a ProductHub through LiveData. The first
 * getProductHub call starts a best-price discount request on the io scheduler; its result updates
 * the product's prices and becomes both the default and the selected discount. applyCoupon later
 * replaces only the selected discount with a coupon-specific quote, and expects a hub to be loaded
 * already. A null hub value means the load failed or has not finished.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.LiveData;

import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.one_to_one.pay.data.ProductHub;
import com.vallenix.android.one_to_one.pay.data.ProductInfo;

import java.util.Collections;

public class ProductHubViewModel extends BaseViewModel {

    /**
     * Product key passed to both pre-order URL builders.
     */
    private final String productKey = "gwy";
    private ProductInfo productInfo;
    private LiveSubject<ProductHub> hubLiveData = new LiveSubject<>();

    public ProductHubViewModel(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public LiveData<ProductHub> getProductHub() {
        // Fetches only while no hub is held, so after a failed load, which stores null, the next
        // call retries.
        if (hubLiveData.getValue() == null) {
            fetchDiscountInfo();
        }

        return hubLiveData;
    }

    public void fetchDiscountInfo() {
        Observable<DiscountInfo> observable = requestDiscount(productInfo);
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new ResultObserver<DiscountInfo>() {
            @Override
            public void onNext(DiscountInfo info) {
                super.onNext(info);
                if (info != null) {
                    // Changes the ProductInfo given to the constructor, so the caller's object
                    // sees the new prices too.
                    productInfo.setPrice(info.getTotalFee());
                    productInfo.setPayPrice(info.getPayFee());

                    ProductHub hub = new ProductHub();
                    hub.setProductInfo(productInfo);
                    hub.setDefaultDiscountInfo(info);
                    // Default and selected start as the same object; applyCoupon later swaps only
                    // the selected one.
                    hub.setSelectedDiscountInfo(info);
                    hubLiveData.setValue(hub);
                } else {
                    hubLiveData.setValue(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hubLiveData.setValue(null);
            }
        });
    }

    private Observable<DiscountInfo> requestDiscount(final ProductInfo productInfo) {
        // Wraps the blocking queryDiscount call in an Observable; the subscriber picks the
        // threads.
        return NetworkCalls.requestAsync(() -> {
            return queryDiscount(productInfo);
        });
    }

    // 计算款项
    private DiscountInfo queryDiscount(ProductInfo productInfo) throws Exception {
        // The order holds a single item of quantity 1 for this product and content type.
        RequestOrder order = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setQuantity(1);
        item.setProductId(productInfo.getContentId());
        item.setContentType(getContentType());
        order.setContents(Collections.singletonList(item));

        return NetworkCalls.requestForm(PayApiUrls.getPreBestOrderUrl(productKey), order.writeJson(), DiscountInfo.class);
    }

    public void applyCoupon(final ProductInfo productInfo, final Coupon coupon) {
        // Precondition: a hub must already be loaded, because it is used below without a null
        // check.
        final ProductHub hub = getCurrentHub();
        // A null coupon clears the selected discount at once, with no network call.
        if (coupon == null) {
            hub.setSelectedDiscountInfo(null);
            hubLiveData.setValue(hub);
            return;
        }
        // 计算优惠券款项
        NetworkCalls.requestAsync(() -> {
            // Builds the coupon quote from the productInfo argument, not from the field.
            return queryCouponDiscount(productInfo, coupon);
        }).subscribe(new ResultObserver<DiscountInfo>() {
            @Override
            public void onNext(DiscountInfo info) {
                super.onNext(info);
                // Stores the chosen coupon on the returned quote, so the selected discount records
                // which coupon produced it.
                info.setUserCoupon(coupon);
                hub.setSelectedDiscountInfo(info);
                hubLiveData.setValue(hub);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the unchanged hub is set again, so observers still get a callback and
                // the previous selection stays.
                hubLiveData.setValue(hub);
            }
        });
    }

    private DiscountInfo queryCouponDiscount(final ProductInfo productInfo, final Coupon coupon) throws Exception {
        RequestOrder order = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        item.setQuantity(1);
        item.setProductId(productInfo.getContentId());
        item.setContentType(getContentType());
        order.setContents(Collections.singletonList(item));
        // Same single-item order as queryDiscount plus the coupon id, sent to the pre-order URL
        // instead of the best-order one.
        order.setCouponId(coupon.getCouponId());
        return NetworkCalls.requestForm(PayApiUrls.getPreOrderUrl(productKey), JsonUtils.toJson(order), DiscountInfo.class);
    }

    private ProductHub getCurrentHub() {
        return hubLiveData.getValue();
    }

    public int getContentType() {
        // Reads the content type from the field; both request orders use it.
        return productInfo.getContentType();
    }

}
