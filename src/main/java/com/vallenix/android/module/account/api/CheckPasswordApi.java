/*
 * Asks the server whether a password exists and reduces the outcome to one boolean for subclasses.
 * A 404 status clears a flag. After the superclass's own finish work, onFinish hands that flag to
 * onPasswordChecked. PasswordCheckingDialog is named as the loading dialog.
 */
package com.vallenix.android.module.account.api;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.ApiUrls3;
import unnamed.BaseFormApi;
import unnamed.RequestParams;

public abstract class CheckPasswordApi extends BaseFormApi<RequestParams.EmptyParams, Void> {
    public CheckPasswordApi() {
        super(ApiUrls3.getPasswordExistUrl(), null);
    }

    @Override
    public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return PasswordCheckingDialog.class;
    }

    @Override
    public String apiName() {
        return CheckPasswordApi.class.getSimpleName();
    }

    /**
     * Starts true and is never reset, so only a 404 seen earlier on this instance reports false.
     */
    private boolean checkPassed = true;

    @Override
    public void onFinish() {
        super.onFinish();

        onPasswordChecked(checkPassed);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException exception) {
        // A 404 response means the check did not pass
        if (exception.getStatusCode() == 404) {
            checkPassed = false;
            return true;
        }
        return super.onHttpStatusException(exception);
    }

    protected abstract void onPasswordChecked(boolean checkPassed);

    public static class PasswordCheckingDialog extends ProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            // Supplies no message text.
            return null;
        }
    }
}
