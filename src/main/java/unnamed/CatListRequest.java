/*
 * Paged list request for the cats URL of the given prefix, sent with an empty form. It decodes
 * each raw item into an IdName using the shared Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.IdName;

public class CatListRequest extends PagedListApi<RequestParams, IdName> {
    public CatListRequest(String kePrefix) {
        super(KeApiUrls.getCatsUrl(kePrefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public IdName decodeItem(String raw) {
        return parseIdName(raw);
    }

    public IdName parseIdName(String raw) {
        return GsonHelper.getGson().fromJson(raw, IdName.class);
    }
}
