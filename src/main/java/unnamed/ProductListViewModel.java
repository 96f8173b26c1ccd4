/*
 * Loads the product list for the panel and fixes the order content type at 10. The list is fetched
 * on the io scheduler and delivered on the main thread, then posted to itemsLiveData.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.module.pay.activity.base.ProductItem;
import com.vallenix.android.network.api2.data.ListResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ProductListViewModel extends BaseProductViewModel<ProductItem> {
    @Override
    public void loadItems() {
        // The TypeToken keeps the generic ListResponse<ProductItem> type at runtime so the JSON
        // reply is parsed into product items.
        Type type = new TypeToken<ListResponse<ProductItem>>() {}.getType();
        NetworkCalls.requestAsync(() -> fetchProductList(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ListResponse>() {
                    @Override
                    public void onNext(ListResponse response) {
                        super.onNext(response);
                        List<ProductItem> datas = response.getDatas();
                        itemsLiveData.setValue(datas);
                    }

                    // Only the base handling runs, so the list stays unset and the next
                    // getItemsLiveData call starts another load.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    private static ListResponse fetchProductList(Type type) throws Exception {
        // No parameters are sent; the whole list comes from this one endpoint.
        return NetworkCalls.requestObject(PayApiUrls.getInterviewRemarkContentsUrl(), null, type);
    }

    @Override
    protected int getContentType() {
        return 10;
    }
}
