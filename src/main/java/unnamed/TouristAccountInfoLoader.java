package unnamed;

import com.vallenix.android.module.account.data.TouristInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Enters (or renews) the tourist account for a tourist token and decodes the TouristInfo it returns. An empty token
 * asks for a new tourist account.
 */
public class TouristAccountInfoLoader extends FormApi {

    public TouristAccountInfoLoader(String touristToken) {
        super(ApiUrls3.getTouristEnterUrl(), TouristInfoApi.buildTouristParams(touristToken));
    }

    @Override
    protected Object decodeResponse(String json) throws DecodeResponseException {
        return GsonHelper.getDoubleGson().fromJson(json, TouristInfo.class);
    }
}
