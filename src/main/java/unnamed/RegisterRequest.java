/*
 * Registers a user by posting account, password and verification code to the register URL. The
 * callback is passed on to DefaultFormApi, and the reply is parsed as a User with the shared Gson.
 */
package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 用户注册请求体
 *
 */

public class RegisterRequest extends DefaultFormApi {

    public RegisterRequest(String account, String password, String verification,
                           ApiCallback apiCallback) {
        super(ApiUrls3.getRegisterUrl(), new RegisterParams(account, password, verification),
              apiCallback);
    }

    public static class RegisterParams extends RequestParams {

        public RegisterParams(String account, String password, String verification) {
            // The account is sent under the phone key, whatever form the account takes.
            addParam("phone", account);
            addParam("password", password);
            addParam("verification", verification);
        }
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseUser(content);
    }

    public User parseUser(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, User.class);
    }
}
