/*
 * Posts a phone, a new password and a verification code to the password-reset URL. Three HTTP
 * statuses are turned into abstract callbacks that a subclass must supply.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.net.HttpURLConnection;

/**
 * API Method 接口，找回密码时修改用户密码
 */
public abstract class PasswordResetRequest extends FormApi<PasswordResetRequest.PasswordResetParams, Void> {

	public static class PasswordResetParams extends RequestParams {

		/**
		 * The code is sent under the key verification, the same key that PhoneResetRequest and
		 * VerifyCodeRequest use.
		 */
		public PasswordResetParams(String phone, String newPassword, String validateCode) {
            addParam("phone", phone);
            addParam("password", newPassword);
            addParam("verification", validateCode);
		}
	}

	public PasswordResetRequest(String phone, String newPassword, String validateCode) {
		super(ApiUrls3.getPasswordResetUrl(), new PasswordResetParams(phone, newPassword, validateCode));
	}

	@Override
	public boolean onHttpStatusException(HttpStatusException exception) {
		// 408 means the verification code expired, 401 means unauthorized and 406 means not
		// acceptable. Each of these is reported as handled. Any other status returns false without
		// consulting the base class.
		int statusCode = ExceptionUtils.getHttpStatusCode(exception);
		LogUtils.debug(this, "status code is " + statusCode);
		if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == statusCode) {
			onVerifyCodeExpired();
			return true;
		} else if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
			onUnauthorized();
			return true;
		} else if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == statusCode) {
			onNotAcceptable();
			return true;
		}
		return false;
	}

	protected abstract void onUnauthorized();

	protected abstract void onNotAcceptable();

	protected abstract void onVerifyCodeExpired();


	@Override
	public String apiName() {
		return PasswordResetRequest.class.getSimpleName();
	}

}
