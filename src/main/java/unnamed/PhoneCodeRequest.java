/*
 * Sends a HEAD request to the users URL with the phone as a parameter and maps the outcome to
 * callbacks. A 204 success goes to onNoContent and a 404 to onNotFound.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import okhttp3.Response;

/**
 * API Method 接口，按手机号查询用户是否存在
 */
public abstract class PhoneCodeRequest extends HeadApi {

	private int statusCode;

	public static class PhoneParams extends RequestParams {

		public PhoneParams(String phone) {
			addParam("phone", phone);
		}
	}

	public PhoneCodeRequest(String account) {
		super(ApiUrls3.getUsersUrl(), new PhoneParams(account));
	}

	@Override
	protected void onPostProcess(Response response, Object v) {
		super.onPostProcess(response, v);
		// The code is saved here because onSuccess receives only the decoded value. The 204 check
		// relies on this hook running before onSuccess.
		statusCode = response.code();
	}

	@Override
	public void onSuccess(Object v) {
		super.onSuccess(v);

		if (statusCode == 204) {
			onNoContent();
		}
	}

	protected abstract void onNoContent();

	@Override
	public boolean onHttpStatusException(HttpStatusException exception) {
		if (exception.getStatusCode() == 404) {
			onNotFound();
			return true;
		}

		return super.onHttpStatusException(exception);
	}

	protected abstract void onNotFound();

	@Override
	public String apiName() {
		return PhoneCodeRequest.class.getSimpleName();
	}

}
