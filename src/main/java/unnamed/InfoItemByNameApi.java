/*
 * Raw list request with empty parameters to the interests URL of an app name; each item's toString
 * text is parsed with Gson into an InfoItem.
 */
package unnamed;

import com.vallenix.android.module.account.info.InfoItem;
import com.vallenix.android.network.exception.DecodeResponseException;

public class InfoItemByNameApi extends RawListApi<RequestParams.EmptyParams, InfoItem> {
    /**
     * 获取用户兴趣项
     */
    public InfoItemByNameApi(String appName) {
        super(InterestUrls.interestsUrl(appName), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected InfoItem parseItem(Object data) throws DecodeResponseException {
        return parseInfoItem(data);
    }

    protected InfoItem parseInfoItem(Object data) throws DecodeResponseException {
        // A null item throws here before Gson runs, because toString is called on it.
        return GsonHelper.getGson().fromJson(data.toString(), InfoItem.class);
    }
}
