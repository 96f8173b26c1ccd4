/*
 * Checks an SMS verification code by sending the phone and code in a HEAD request to the
 * phone-verification URL. Subclasses supply the callbacks for a rejected or expired code. Other
 * statuses are left to HeadApi.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.net.HttpURLConnection;

/**
 * API Method 接口，校验短信验证码
 */
public abstract class VerifyCodeRequest extends HeadApi<VerifyCodeRequest.VerifyParams> {

	public VerifyCodeRequest(String phone, String verifyCode) {
		super(ApiUrls3.getPhoneVerificationUrl(), new VerifyParams(phone, verifyCode));
	}

	@Override
	public boolean onHttpStatusException(HttpStatusException exception) {
		// The status is logged before dispatch, so every failure shows in the debug log, handled
		// or not.
		LogUtils.debug(this, "error code is " + exception.getStatusCode());
		// 401 goes to onUnauthorized and 408 to onVerifyCodeExpired. All other codes fall through to
		// the base class.
		if (HttpURLConnection.HTTP_UNAUTHORIZED == exception.getStatusCode()) {
			onUnauthorized();
			return true;
		} else if(HttpURLConnection.HTTP_CLIENT_TIMEOUT == exception.getStatusCode()){
			onVerifyCodeExpired();
			return true;
		}

		return super.onHttpStatusException(exception);
	}
	public static class VerifyParams extends RequestParams {

		public VerifyParams(String phone, String validateCode) {
			addParam("phone", phone);
			addParam("verification", validateCode);
		}
	}

	protected abstract void onUnauthorized();

	protected abstract void onVerifyCodeExpired();

	@Override
	public String apiName() {
		return VerifyCodeRequest.class.getSimpleName();
	}
}
