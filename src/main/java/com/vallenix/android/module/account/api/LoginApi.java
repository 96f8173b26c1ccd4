/*
 * Builds and sends a login form and decodes the reply into a result carrying the signed-in User.
 * The two constructors differ only in whether a captcha is passed, and both build LoginParams. The
 * decoded ApiResult exposes the user through getData.
 */
package com.vallenix.android.module.account.api;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ApiUrls3;
import unnamed.FormApi;
import unnamed.GsonHelper;
import unnamed.LogUtils;
import unnamed.RequestParams;
import org.apache.commons.lang3.StringUtils;

public class LoginApi extends FormApi<LoginApi.LoginParams, LoginApi.ApiResult> {
    @Override
    public ApiResult decodeResponse(String content) throws DecodeResponseException {
        return parseApiResult(content);
    }

    public LoginApi(RegUtils.AccountType type, String account, String password) {
        super(ApiUrls3.getLoginUrl(), new LoginParams(type, account, password));
    }

    public LoginApi(RegUtils.AccountType type, String account, String password, String captcha) {
        super(ApiUrls3.getLoginUrl(), new LoginParams(type, account, password, captcha));
    }

    public ApiResult parseApiResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    public static class LoginParams extends RequestParams {
        public LoginParams(RegUtils.AccountType type, String account, String password) {
            this(type, account, password, null);
        }

        /**
         * The account goes under "email" only for AccountType.EMAIL; any other type, null
         * included, sends it as "phone". For example, EMAIL with a null captcha yields email,
         * password and persistent=true, with no captcha entry.
         */
        public LoginParams(RegUtils.AccountType type, String account, String password, String captcha) {
            if (type == RegUtils.AccountType.EMAIL) {
                addParam("email", account);
            } else {
                addParam("phone", account);
            }
            addParam("password", password);
            // persistent is always sent as the string "true", whatever the caller passes.
            addParam("persistent", "true");
            // A null or empty captcha leaves the parameter out entirely rather than sending it
            // blank.
            if (!StringUtils.isEmpty(captcha)) {
                addParam("captcha", captcha);
            }
            LogUtils.debug(this, "account=" + account);
        }
    }

    public class ApiResult extends DataInfo {
        private User data;

        public User getData() {
            return data;
        }
    }

    @Override
    public String apiName() {
        return LoginApi.class.getSimpleName();
    }
}
