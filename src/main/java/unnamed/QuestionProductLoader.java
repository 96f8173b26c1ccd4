/*
 * Fetches the products offered for asking a question of one replier and publishes them through the
 * inherited itemsLiveData. loadItems runs the request on the io scheduler and emits on the main
 * thread. The first product's type is kept as the content type that getContentType returns, and
 * ProductIdPayDelegate copies it into each order item.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.moment.question.pay.QuestionProductItem;

import java.util.List;

public class QuestionProductLoader extends BaseProductViewModel<QuestionProductItem> {
    /**
     * Sent as the replierId request parameter. ProductIdPayDelegate passes its product id here.
     */
    private long replierId;

    /**
     * Written only by loadItems, from a non-empty result.
     */
    private int contentType;

    public QuestionProductLoader(long replierId) {
        this.replierId = replierId;
    }

    @Override
    public void loadItems() {
        // Each call starts a new request, and every result replaces the published item list.
        NetworkCalls.requestAsync(this::requestProducts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<QuestionProductItem>>() {
                    @Override
                    public void onNext(List<QuestionProductItem> items) {
                        super.onNext(items);
                        // A null or empty result is passed on as null, not as an empty list.
                        // contentType keeps its old value, which is 0 before any non-empty load.
                        if (!CollectionUtils2.isEmpty(items)) {
                            itemsLiveData.emit(items);
                            // Only the first item's type is read, so the content type comes from
                            // the head of the list.
                            contentType = items.get(0).getType();
                        } else {
                            itemsLiveData.emit(null);
                        }
                    }
                });
    }

    private List<QuestionProductItem> requestProducts() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("replierId", replierId);
        return NetworkCalls.requestList(
                WebAppUrlBuilder.buildUrl("/qa/product/list/ask"),
                params,
                QuestionProductItem.class);
    }

    @Override
    public int getContentType() {
        return contentType;
    }

}
