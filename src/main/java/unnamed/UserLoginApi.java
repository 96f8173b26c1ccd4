/*
 * Form request to the tourist bind URL that sends phone, password, verification code and tourist
 * token, and decodes the response with Gson into a User for the callback.
 */
package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UserLoginApi extends DefaultFormApi {

    @Override
    public Object decodeResponse(String json) throws DecodeResponseException {
        return parseUser(json);
    }

    public UserLoginApi(String phone, String password, String verification, String touristToken, ApiCallback<User> callback) {
        super(ApiUrls3.getTouristBindUrl(), buildLoginParams(phone, password, verification, touristToken), callback);
    }

    /**
     * All four fields are added whatever their values, unlike TouristInfoApi, which leaves out an
     * empty token.
     */
    public static ParamsProvider buildLoginParams(String phone, String password, String verification, String touristToken) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("password", password);
        params.addParam("verification", verification);
        params.addParam("touristToken", touristToken);
        return params;
    }

    public User parseUser(String json) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(json, User.class);
    }

}
