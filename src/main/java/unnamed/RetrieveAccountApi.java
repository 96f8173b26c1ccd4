/*
 * Posts an account retrieval form to the password retrieval URL, either with an email or with a
 * phone number and verification code, and turns some HTTP error statuses into abstract callbacks
 * that subclasses implement. A status with its own callback returns true after the callback; other
 * statuses go to the parent's handler.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import java.net.HttpURLConnection;

public abstract class RetrieveAccountApi extends FormApi<RetrieveAccountApi.RetrieveAccountForm, Void> {
    protected RetrieveAccountApi(String url, RetrieveAccountForm retrieveAccountForm) {
        super(url, retrieveAccountForm);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException e) {
        // A 404 calls onNotFound for both the email and the phone variant, because the phone
        // override falls back to this method.
        if (HttpURLConnection.HTTP_NOT_FOUND == ExceptionUtils.getHttpStatusCode(e)) {
            onNotFound();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    @Override
    public String apiName() {
        // Every subclass, anonymous ones included, reports this same API name.
        return RetrieveAccountApi.class.getSimpleName();
    }

    protected abstract void onNotFound();


    public static class RetrieveAccountForm extends RequestParams {

        public RetrieveAccountForm(String email) {
            addParam("email", email);
        }

        public RetrieveAccountForm(String phone, String verification) {
            addParam("phone", phone);
            addParam("verification", verification);
        }
    }

    /**
     * 通过邮箱
     */
    public static abstract class RetrieveByEmailApi extends RetrieveAccountApi {
        protected RetrieveByEmailApi(String email) {
            super(ApiUrls3.getPasswordRetrieveUrl(), new RetrieveAccountForm(email));
        }
    }

    /**
     * 通过手机
     */
    public static abstract class RetrieveByPhoneApi extends RetrieveAccountApi {
        protected RetrieveByPhoneApi(String phone, String verification) {
            super(ApiUrls3.getPasswordRetrieveUrl(), new RetrieveAccountForm(phone, verification));
        }

        @Override
        public boolean onHttpStatusException(HttpStatusException e) {
            // Each status error is recorded as "fb_retrieve_mail_fail" before it is sorted, so
            // 408, 401 and every other code are tracked.
            int statusCode = ExceptionUtils.getHttpStatusCode(e);
            Statistics2.getInstance().trackError(AppRuntime.getInstance().getApplication(), "fb_retrieve_mail_fail", e);
            // 408 and 401 each stop here after their callback; 404 and all other codes go on to
            // RetrieveAccountApi's handler.
            if (statusCode == 408) {
                onVerifyCodeExpired();
                return true;
            }
            if (statusCode == 401) {
                onUnauthorized();
                return true;
            }
            return super.onHttpStatusException(e);
        }

        @Override
        public void onFailed(ApiException ex) {
            super.onFailed(ex);
            // Failures are tracked under the same event name that status errors use.
            Statistics2.getInstance().trackError(AppRuntime.getInstance().getApplication(), "fb_retrieve_mail_fail", ex);

        }

        protected abstract void onVerifyCodeExpired();

        protected abstract void onUnauthorized();
    }

}
