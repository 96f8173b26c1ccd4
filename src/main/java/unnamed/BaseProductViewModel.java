/*
 * Keeps a lazily loaded list of products and a per-product discount, and publishes both through
 * observable holders for the screen to watch. Subclasses supply how the list is loaded and the
 * content type sent with each order. Selecting a product calls loadDiscount, which either
 * republishes a cached ProductDiscount or asks the server for the best offer on one unit. Choosing
 * a coupon calls loadCouponDiscount, which prices that coupon and stores the result on the same
 * cached entry. Every published discount is an object from discountCache, so each later update to
 * a product mutates the one instance observers already hold.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.vallenix.android.module.pay.activity.base.ProductItem;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseProductViewModel<T> extends BaseViewModel {
    /**
     * Stays unset until a subclass posts a list; getItemsLiveData treats the unset value as the
     * trigger to load.
     */
    protected LiveSubject<List<T>> itemsLiveData = new LiveSubject<>();
    private final String productType = "gwy";
    protected LiveSubject<ProductDiscount> discountLiveData = new LiveSubject<>();
    /**
     * Keyed by the ProductItem itself, so lookups depend on that type's equals and hashCode;
     * entries are never removed.
     */
    protected Map<ProductItem, ProductDiscount> discountCache = new HashMap<>();

    public LiveData<List<T>> getItemsLiveData() {
        // Until a list has been posted, each call starts another loadItems, including calls made
        // while an earlier load is still running or after one failed.
        if (itemsLiveData.getValue() == null) {
            loadItems();
        }
        return itemsLiveData;
    }

    public LiveData<ProductDiscount> getDiscountLiveData() {
        return this.discountLiveData;
    }

    public void loadDiscount(ProductItem item) {
        // After any earlier response for this item, whether it succeeded or failed, an entry
        // exists, so this branch republishes it and no new request is made.
        if (discountCache.get(item) != null) {
            discountLiveData.setValue(discountCache.get(item));
            return;
        }

        NetworkCalls.requestAsync(() -> requestDiscount(item))
                .subscribe(new ResultObserver<DiscountInfo>() {
            @Override
            public void onNext(DiscountInfo discountInfo) {
                super.onNext(discountInfo);
                ProductDiscount discount = getOrCreateDiscount(item);
                // The same DiscountInfo fills both slots, so the best-offer price is what
                // observers read as the coupon discount until a coupon is chosen.
                discount.setDiscount(discountInfo);
                discount.setCouponDiscount(discountInfo);
                discountLiveData.setValue(discount);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure the entry is still created and published, with whatever discount
                // fields it already had, so observers always get a value for the item.
                ProductDiscount discount = getOrCreateDiscount(item);
                discountLiveData.setValue(discount);
            }
        });
    }

    /**
     * Builds a one-item order for a single unit of the product and sends it to the best-order
     * endpoint for productType; the server's reply becomes the product's base discount.
     */
    private DiscountInfo requestDiscount(ProductItem item) throws Exception {
        RequestOrder requestOrder = new RequestOrder();

        RequestOrder.Item reqItem = new RequestOrder.Item();
        reqItem.setQuantity(1);
        reqItem.setProductId(item.getId());
        reqItem.setContentType(getContentType());
        requestOrder.setContents(Collections.singletonList(reqItem));

        return NetworkCalls.requestForm(
                PayApiUrls.getPreBestOrderUrl(productType),
                JsonUtils.toJson(requestOrder),
                DiscountInfo.class);
    }

    /**
     * A null coupon means the user cleared their choice: the coupon discount is dropped and
     * published at once, with no network call.
     */
    public void loadCouponDiscount(ProductItem product, Coupon coupon) {
        ProductDiscount tmpDiscount = getOrCreateDiscount(product);
        if (coupon == null) {
            tmpDiscount.setCouponDiscount(null);
            discountLiveData.setValue(tmpDiscount);
            return;
        }

        // The entry is created in the cache before the request, so both callbacks update and
        // publish the same instance.
        final ProductDiscount discount = tmpDiscount;
        NetworkCalls.requestAsync(() -> requestCouponDiscount(product, coupon))
                .subscribe(new ResultObserver<DiscountInfo>() {
            @Override
            public void onNext(DiscountInfo discountInfo) {
                super.onNext(discountInfo);
                // Attaches the chosen coupon to the reply so later order building can read its id
                // from the coupon discount.
                discountInfo.setUserCoupon(coupon);
                discount.setCouponDiscount(discountInfo);
                discountLiveData.setValue(discount);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                discountLiveData.setValue(discount);
            }
        });
    }

    /**
     * Same one-unit order as requestDiscount, plus the coupon id, sent to the pre-order endpoint
     * to price this coupon.
     */
    private DiscountInfo requestCouponDiscount(ProductItem product, Coupon coupon) throws Exception{
        RequestOrder requestOrder = new RequestOrder();

        RequestOrder.Item reqItem = new RequestOrder.Item();
        reqItem.setQuantity(1);
        reqItem.setProductId(product.getId());
        reqItem.setContentType(getContentType());
        requestOrder.setContents(Collections.singletonList(reqItem));
        requestOrder.setCouponId(coupon.getCouponId());

        return NetworkCalls.requestForm(
                PayApiUrls.getPreOrderUrl(productType),
                JsonUtils.toJson(requestOrder),
                DiscountInfo.class);
    }

    /**
     * Creates the cache entry lazily and links it to its product; every discount path goes through
     * here, so there is at most one ProductDiscount per key.
     */
    private ProductDiscount getOrCreateDiscount(ProductItem item) {
        ProductDiscount discount = discountCache.get(item);
        if (discount == null) {
            discount = new ProductDiscount();
            discount.setProduct(item);
            discountCache.put(item, discount);
        }
        return discount;
    }

    protected abstract void loadItems();

    protected abstract int getContentType();
}
