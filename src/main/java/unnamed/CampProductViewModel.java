/*
 * Loads camp product data through Retrofit and exposes it as LiveData. It keeps results in
 * LiveSubject fields so later calls reuse them instead of fetching again. getProductSet fetches
 * while no value is held. getItemSets keeps a map keyed by item id and fetches ids whose entry is
 * missing or empty. applyCoupon works out an item's discount through NetworkCalls and returns a
 * new LiveSubject for each call. calculateDiscount fills it in by changing the passed item.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.buy.CampProductItemSet;
import com.vallenix.android.training_camp.buy.CampProductSet;

import java.util.HashMap;
import java.util.Map;

public class CampProductViewModel extends BaseViewModel {
    /**
     * Sent as the sale-center request parameter.
     */
    private final String prefix;
    private LiveSubject<CampProductSet> productSetLiveData = new LiveSubject<>();

    private LiveSubject<Map<Integer, CampProductItemSet>> itemSetsLiveData = new LiveSubject<>();

    public CampProductViewModel(String prefix) {
        this.prefix = prefix;
    }

    public LiveData<CampProductSet> getProductSet() {
        // The value stays null until the response arrives, so calls made before then each start
        // another request.
        if (productSetLiveData.getValue() == null) {
            RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO)
                    .getService(CampProductApi.getBaseUrl(), CampProductApi.class)
                    .getSaleCenter(prefix)
                    .subscribe(new ApiObserver<BaseRsp<CampProductSet>>() {
                        @Override
                        public void onData(BaseRsp<CampProductSet> campProductSetBaseRsp) {
                            productSetLiveData.setValue(campProductSetBaseRsp.getData());
                        }
                    });
        }
        return productSetLiveData;
    }

    public LiveData<Map<Integer, CampProductItemSet>> getItemSets(CampProductSet.CampItem item) {
        // A null item skips fetching and just returns the current map. Otherwise the set is
        // fetched when the map is empty or absent, or when this id's entry is empty.
        if (item != null
                && (CollectionUtils.isEmpty(itemSetsLiveData.getValue())
                    || CollectionUtils.isEmpty(itemSetsLiveData.getValue().get(item.getId())))) {
            RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO)
                    .getService(CampProductApi.getBaseUrl(), CampProductApi.class)
                    .getContentSet(item.getId())
                    .subscribe(new ApiObserver<BaseRsp<CampProductItemSet>>() {
                        @Override
                        public void onData(BaseRsp<CampProductItemSet> campProductItemSetBaseRsp) {
                            // Adds to the existing map so sets loaded for other ids are kept.
                            // Calling setValue with the same map instance republishes it.
                            Map<Integer, CampProductItemSet> itemSets = itemSetsLiveData.getValue();
                            if (itemSets == null) {
                                itemSets = new HashMap<>();
                            }
                            itemSets.put(item.getId(), campProductItemSetBaseRsp.getData());
                            itemSetsLiveData.setValue(itemSets);
                        }
                    });
        }
        return itemSetsLiveData;
    }

    LiveSubject<CampProductItemSet.CampProductItem> applyCoupon(CampProductItemSet.CampProductItem item, Coupon coupon) {
        // A new subject per call, so each caller observes only the result of its own request.
        LiveSubject<CampProductItemSet.CampProductItem> result = new LiveSubject<>();
          NetworkCalls.requestAsync(() -> calculateDiscount(item, coupon))
                .subscribe(new ResultObserver<CampProductItemSet.CampProductItem>() {
                    @Override
                    public void onNext(CampProductItemSet.CampProductItem item) {
                        publish(item);
                    }

                    public void publish(CampProductItemSet.CampProductItem item) {
                        super.onNext(item);
                        result.setValue(item);
                    }
                });
        return result;
    }

    private static CampProductItemSet.CampProductItem calculateDiscount(CampProductItemSet.CampProductItem item,
                                                                        Coupon coupon) throws Exception {
        RequestOrder order = CampProductUtils.toRequestOrder(item);
        // With a coupon, a pre-order request priced with that coupon id is sent. The coupon is
        // attached to the returned info, which becomes the item's selection. Without a coupon, the
        // selection is cleared.
        if (coupon != null) {
            order.setCouponId(coupon.getCouponId());
            DiscountInfo discountInfo = NetworkCalls.requestForm(PayApiUrls.getPreOrderUrl("gwy"), JsonUtils.toJson(order), DiscountInfo.class);
            discountInfo.setUserCoupon(coupon);
            item.setUserSelectedCoupon(discountInfo);
        } else {
            item.setUserSelectedCoupon(null);
        }
        // The best-offer lookup runs only while the item has no cached discount info. Its result
        // also becomes the selection if none was set. Example: opening with no coupon sets the
        // best info as both fields. Choosing coupon C later runs only the pre-order request,
        // because the discount info is already set.
        if (item.getDiscountInfo() == null) {
            DiscountInfo discountInfo = NetworkCalls.requestForm(PayApiUrls.getPreBestOrderUrl("gwy"), JsonUtils.toJson(order), DiscountInfo.class);
            item.setDiscountInfo(discountInfo);
            if (item.getUserSelectedCoupon() == null) {
                item.setUserSelectedCoupon(discountInfo);
            }
        }
        return item;
    }
}
