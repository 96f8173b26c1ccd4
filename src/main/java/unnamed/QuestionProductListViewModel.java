/*
 * Loads the product list for this screen, with the request on the io scheduler and results on the
 * main thread. It publishes the list through itemsLiveData. The first product's type becomes the
 * content type reported to the base view model.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.moment.question.pay.QuestionProductItem;

import java.util.List;

public class QuestionProductListViewModel extends BaseProductViewModel<QuestionProductItem> {

    private int selectedType;

    @Override
    public void loadItems() {
        NetworkCalls
                .requestAsync(QuestionProductListViewModel::requestProducts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List>() {
                    @Override
                    public void onNext(List result) {
                        onProductsLoaded(result);
                    }

                    public void onProductsLoaded(List<QuestionProductItem> productItems) {
                        super.onNext(productItems);
                        // A null or empty list publishes null, and selectedType keeps its previous
                        // value.
                        if (CollectionHelper.isEmpty(productItems)) {
                            itemsLiveData.emit(null);
                            return;
                        }
                        itemsLiveData.emit(productItems);
                        QuestionProductItem productItem = productItems.get(0);
                        // The first item acts as the default choice. Until a non-empty load
                        // finishes, getContentType returns the int default 0.
                        selectedType = productItem.getType();
                    }
                });
    }

    @Override
    public int getContentType() {
        return selectedType;
    }

    private static List requestProducts() throws Exception {
        // The request is sent with null params.
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/qa/product/list/focus"), null, QuestionProductItem.class);
    }
}
