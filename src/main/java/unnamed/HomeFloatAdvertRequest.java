/*
 * Requests the market info endpoint under the server version prefix with no form fields, decodes
 * the reply with Gson into a HomeFloatAdvert, and reports a cache time of 3600.
 */
package unnamed;

import com.vallenix.android.module.home.advert.HomeFloatAdvert;
import com.vallenix.android.network.exception.DecodeResponseException;

public class HomeFloatAdvertRequest extends BaseFormApi<RequestParams.EmptyParams, HomeFloatAdvert> {
    @Override
    public HomeFloatAdvert decodeResponse(String rawData) throws DecodeResponseException {
        return parseHomeFloatAdvert(rawData);
    }

    public HomeFloatAdvertRequest() {
        super(String.format("%s/market/info", ServerUrls.getVersionPrefix()),
            RequestParams.EMPTY_FORM_INSTANCE);
    }

    public HomeFloatAdvert parseHomeFloatAdvert(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, HomeFloatAdvert.class);
    }

    @Override
    public int getCacheTime() {
        return 3600;
    }

}
