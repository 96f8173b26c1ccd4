/*
 * Sends a phone and password, plus a verification code when one is given, as form parameters to
 * the employee login URL. The JSON response is parsed into a User with the shared Gson.
 */
package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * API Method 接口，密码登录接口
 */

public class PasswordLoginRequest extends FormApi<PasswordLoginRequest.LoginParams, User> {

    public PasswordLoginRequest(RegUtils.AccountType accountType, String phone, String password,
            String verificationCode) {
        super(ApiUrls3.getEmployeeLoginUrl(), new LoginParams(accountType, phone, password,
                verificationCode));
    }

    public static class LoginParams extends RequestParams {

        public LoginParams(RegUtils.AccountType accountType, String _phone, String _password, String verifyCode) {
            addParam("phone", _phone);
            addParam("password", _password);
            // verifycode is sent only when StringUtils2.isEmpty reports the code as non-empty. The
            // debug line records the account but not the password.
            if (!StringUtils2.isEmpty(verifyCode)) {
                addParam("verifycode", verifyCode);
            }
            LogUtils.debug(this, "account=" + _phone);
        }
    }

    @Override
    public String apiName() {
        return PasswordLoginRequest.class.getSimpleName();
    }

    @Override
    public User decodeResponse(String content) throws DecodeResponseException {
        return parseUser(content);
    }

    public User parseUser(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, User.class);
    }

}
