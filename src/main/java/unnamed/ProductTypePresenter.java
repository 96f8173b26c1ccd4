/*
 * Loads the sale center's product types for ProductSelector. loadItems sends the sale center id to
 * the sale-center endpoint, and the parsed list is published through itemsLiveData, which
 * ProductSelector observes to render tiles.
 */
package unnamed;

import com.vallenix.android.module.pay.activity.member.ProductTypeItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ProductTypePresenter extends BaseProductViewModel<ProductTypeItem> {
    private final int saleCenterId;

    public ProductTypePresenter(int saleCenterId) {
        this.saleCenterId = saleCenterId;
    }

    @Override
    protected void loadItems() {
        RequestParams params = new RequestParams();
        params.addParam("member_sale_center_id", saleCenterId);

        NetworkCalls.requestAsync(() -> requestProductTypes(params))
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object o) {
                        onItemsLoaded((List<ProductTypeItem>) o);
                    }

                    public void onItemsLoaded(List<ProductTypeItem> productTypeItems) {
                        // Unlike postValue, setValue must run on the main thread, so this relies
                        // on onNext being delivered there.
                        itemsLiveData.setValue(productTypeItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private List requestProductTypes(RequestParams params) throws Exception {
        // TypeToken keeps the List<ProductTypeItem> element type that erasure would drop, so the
        // network layer can build typed items.
        Type type = new TypeToken<List<ProductTypeItem>>() {
        }.getType();

        return (List) NetworkCalls.requestObject(PayApiUrls.getSaleCenterUrl(), params, type, true);
    }

    @Override
    protected int getContentType() {
        return 8;
    }


}
