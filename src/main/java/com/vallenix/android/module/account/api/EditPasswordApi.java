/*
 * Sends a password change as a JSON PUT and routes selected HTTP error statuses to abstract
 * callbacks. The body is an EditPassword, which collapses to a password-only object when no old
 * password is given. 401, 400/403 and 406 each reach their own subclass hook, and every other
 * status is left unhandled here.
 */
package com.vallenix.android.module.account.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.ApiUrls3;
import unnamed.ExceptionUtils;
import unnamed.LogUtils;
import unnamed.PutJsonApi;

public abstract class EditPasswordApi extends PutJsonApi<EditPasswordApi.EditPassword, Void> {
    public EditPasswordApi(String oldPassword, String password) {
        super(ApiUrls3.getUserPasswordUrl(), new EditPassword(oldPassword, password));
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException statusException) {
        int statusCode = ExceptionUtils.getHttpStatusCode(statusException);
        LogUtils.debug(this, "status code is " + statusCode);
        if (statusCode == 401) {
            onUnauthorized();
            return true;
        } else if (statusCode == 400 || statusCode == 403) {
            onBadRequest();
            return true;
        } else if (statusCode == 406) {
            onNewPasswordRejected();
            return true;
        }
        // Unmatched codes return false instead of going to the superclass handler, unlike the
        // matched ones, which return true.
        return false;
    }

    @Override
    public String apiName() {
        return EditPasswordApi.class.getSimpleName();
    }

    protected abstract void onUnauthorized();

    protected abstract void onBadRequest();

    protected abstract void onNewPasswordRejected();

    public static class EditPassword extends BaseData {
        private String oldPassword;
        private String password;

        public EditPassword(String oldPassword, String password) {
            this.oldPassword = oldPassword;
            this.password = password;
        }

        @Override
        public String writeJson() {
            // Without an old password only the new one is sent
            if (oldPassword == null) {
                return new NewPassword(password).writeJson();
            }
            // An empty-string old password is not null, so it takes this path through BaseData's
            // own serialization.
            return super.writeJson();
        }
    }

    /**
     * Used by EditPassword.writeJson when the old password is null; it holds the password field
     * alone.
     */
    public static class NewPassword extends BaseData {
        private String password;

        public NewPassword(String password) {
            this.password = password;
        }
    }
}
