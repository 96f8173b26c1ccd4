/*
 * Submits a new phone and its verification code to the phone-reset URL. Responses of 400, 401 and
 * 409 go to abstract callbacks, and other statuses go to the base class.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.net.HttpURLConnection;

/**
 * 更换绑定手机
 */
public abstract class PhoneResetRequest extends FormApi<PhoneResetRequest.PhoneResetParams, Void> {

    public PhoneResetRequest(String newPhone, String verification) {
        super(ApiUrls3.getPhoneResetUrl(), new PhoneResetParams(newPhone, verification));
    }

    public static class PhoneResetParams extends RequestParams {

        public PhoneResetParams(String _newPhone, String validateCode) {
            addParam("phone", _newPhone);
            addParam("verification", validateCode);
        }
    }

    /**
     * Each of the three handled statuses returns true after its callback. Any other status, such
     * as 404, returns whatever the base handler decides.
     */
    @Override
    public boolean onHttpStatusException(HttpStatusException exception) {
        if (HttpURLConnection.HTTP_BAD_REQUEST == exception.getStatusCode()) {
            onBadRequest();
            return true;
        } else if (HttpURLConnection.HTTP_UNAUTHORIZED == exception.getStatusCode()) {
            onUnauthorized();
            return true;
        } else if (HttpURLConnection.HTTP_CONFLICT == exception.getStatusCode()) {
            onConflict();
            return true;
        }
        return super.onHttpStatusException(exception);
    }

    protected abstract void onBadRequest();

    protected abstract void onUnauthorized();

    protected abstract void onConflict();
}
