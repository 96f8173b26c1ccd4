/*
 * Paged request for the content URL of an id, a page and a leaf category, with empty form params,
 * in which the shared Gson decodes each item's JSON into Goods.
 */
package unnamed;

import com.vallenix.android.ke.data.Goods;

public class GoodsRequest extends PagedListApi {
    public GoodsRequest(String token, int id, int page, int leafCatId) {
        super(KeApiUrls.getContentUrl(token, id,
                page, leafCatId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String jsonStr) {
        return decodeGoods(jsonStr);
    }

    public Goods decodeGoods(String jsonStr) {
        return GsonHelper.getGson().fromJson(jsonStr, Goods.class);
    }

}
