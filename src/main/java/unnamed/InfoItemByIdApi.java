/*
 * Raw list request with empty parameters to the persona-feature URL for a type, turning each item
 * into an InfoItem by parsing its toString text with Gson.
 */
package unnamed;

import com.vallenix.android.module.account.info.InfoItem;
import com.vallenix.android.network.exception.DecodeResponseException;

public class InfoItemByIdApi extends RawListApi<RequestParams.EmptyParams, InfoItem> {

    /**
     * 获取某类用户特征
     */
    public InfoItemByIdApi(int type) {
        super(InterestUrls.eachPersonaFeatureUrl(type), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected InfoItem parseItem(Object data) throws DecodeResponseException {
        return parseInfoItem(data);
    }

    protected InfoItem parseInfoItem(Object data) throws DecodeResponseException {
        // data.toString() has to produce the item's JSON text for Gson to read it.
        return GsonHelper.getGson().fromJson(data.toString(), InfoItem.class);
    }
}
