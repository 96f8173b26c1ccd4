/*
 * Form request to the tourist enter URL that sends a tourist token when one is given, and decodes
 * the response into TouristInfo with GsonHelper's getDoubleGson instance.
 */
package unnamed;

import com.vallenix.android.module.account.data.TouristInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class TouristInfoApi extends FormApi<RequestParams, TouristInfo> {

    @Override
    public TouristInfo decodeResponse(String json) throws DecodeResponseException {
        return parseTouristInfo(json);
    }

    public TouristInfoApi(String touristToken) {
        super(ApiUrls3.getTouristEnterUrl(), buildTouristParams(touristToken));
    }

    public static RequestParams buildTouristParams(String touristToken) {
        RequestParams params = new RequestParams();
        // With an empty token the form carries no parameters, so the server gets no touristToken
        // field.
        if (!StringUtils2.isEmpty(touristToken)) {
            params.addParam("touristToken", touristToken);
        }
        return params;
    }

    protected TouristInfo parseTouristInfo(String json) throws DecodeResponseException {
        return GsonHelper.getDoubleGson().fromJson(json, TouristInfo.class);
    }
}
