/*
 * Sends a password form to the reset URL to clear the user's data, and shows a progress dialog
 * that cannot be cancelled while the request runs. Subclasses decide what happens on HTTP 403 and
 * 412; every other status falls back to the parent's handling.
 */
package com.vallenix.android.uni.api.sikao;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.ApiParams;
import unnamed.AndroidUrls;
import unnamed.FormApi;
import org.apache.commons.lang3.StringUtils;

abstract public class ClearDataApi extends FormApi<ClearDataApi.PasswordForm, Void> {

    public ClearDataApi(String password) {
        super(AndroidUrls.getResetUrl(), new PasswordForm(password));
    }

    @Override
    public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return ClearingDataDialog.class;
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException e) {
        // Returning true marks 403 and 412 as handled here, so the parent's handling is skipped
        // for those two codes.
        switch (e.getStatusCode()) {
            case 403:
                onForbidden();
                return true;
            case 412:
                onPreconditionFailed();
                return true;
        }

        return super.onHttpStatusException(e);
    }

    /**
     * Because cancelable returns false, the user cannot dismiss this dialog while the request
     * runs.
     */
    public static class ClearingDataDialog extends ProgressDialogFragment {
        @Override
        public boolean cancelable() {
            return false;
        }

        @Override
        public String getLoadingMessage() {
            return "正在清空数据";
        }
    }

    protected abstract void onForbidden();

    protected abstract void onPreconditionFailed();

    @Override
    public String apiName() {
        return ClearDataApi.class.getSimpleName();
    }

    public static class PasswordForm extends ApiParams {
        public PasswordForm(String password) {
            // A null or empty password adds no parameter, so the request goes out with an empty
            // form.
            if (StringUtils.isNotEmpty(password)) {
                addParam("password", password);
            }
        }
    }
}
