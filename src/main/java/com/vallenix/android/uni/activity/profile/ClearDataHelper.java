/*
 * Drives clearing of the user's data in two steps. startClearFlow shows a loading dialog, runs a
 * password check off the main thread when noPassword is false, and then on the main thread shows a
 * failure toast, NoPasswordWarningDialog or the confirm dialog. clearDataWithPassword sends the
 * entered password to the clear API, clears the course version cache on an HTTP 200, and reopens
 * the confirm dialog on a forbidden or precondition-failed reply.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.CheckPasswordApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.uni.api.sikao.ClearDataApi;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.ui.sikao.ClearDataConfirmDialog;

import okhttp3.Response;

import unnamed.CourseVersionSync;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;

public class ClearDataHelper {
    /**
     * Progress dialog with a null message; startClearFlow shows it before the check and dismisses
     * it afterwards.
     */
    public static class LoadingDialog extends ProgressDialogFragment {

        @Override
        public String getMessage() {
            return null;
        }
    }

    /**
     * Shown after a check that did not fail when noPassword is false; its positive button carries
     * the modify-password label.
     */
    public static class NoPasswordWarningDialog extends AlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return buildWarningMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getModifyPasswordLabel();
        }

        protected String buildWarningMessage() {
            return "你尚未设置过" + getString(2131756863) + "密码，无法执行清空做题记录的操作";
        }

        protected String getModifyPasswordLabel() {
            return "修改密码";
        }

        protected String getCancelLabel() {
            return "　取消　";
        }
    }

    private FbActivity activity;
    /**
     * True when the session's stored password string is non-empty; it is fixed at construction, so
     * this instance does not see a later password change.
     */
    private boolean noPassword;

    public ClearDataHelper(FbActivity activity) {
        this.noPassword = !StringUtils2.isEmpty(UserSession.getInstance().getUserPassword());
        this.activity = activity;
    }

    public void startClearFlow() {
        new AsyncTask<Void, Void, Void>() {

            // Written on the background thread and read in onPostExecute, which AsyncTask runs on
            // the main thread after doInBackground finishes.
            private boolean failed = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.getContextDelegate().showDialog(LoadingDialog.class);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return checkPassword(params);
            }

            // Always returns null, so the failed flag is its only effect; the API is called only
            // when noPassword is false, and its result callback ignores the answer.
            protected Void checkPassword(Void... params) {
                if (!noPassword) {
                    try {
                        new CheckPasswordApi() {
                            @Override
                            public void onPasswordChecked(boolean pass) {
                            }
                        }.syncCall(activity);
                    } catch (Exception e) {
                        // a 404 response is not treated as a failure
                        if (!(e instanceof HttpStatusException) || ((HttpStatusException) e).getStatusCode() != 404) {
                            // Any exception other than an HTTP 404 marks the check as failed; a
                            // 404 falls through as if the check passed.
                            failed = true;
                            return null;
                        }
                    }
                }

                if (!noPassword) {
                    return null;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onCheckFinished(result);
            }

            protected void onCheckFinished(Void result) {
                super.onPostExecute(result);

                // The dismissal comes before the branch, so every outcome leaves the loading
                // dialog closed.
                activity.getContextDelegate().dismissDialog(LoadingDialog.class);
                if (failed) {
                    UiHelper.showToast("清空数据失败");
                } else if (!noPassword) {
                    activity.getContextDelegate().showDialog(NoPasswordWarningDialog.class);
                } else {
                    showConfirmDialog();
                }
            }
        }.execute();
    }

    private void showConfirmDialog() {
        activity.getContextDelegate().showDialog(ClearDataConfirmDialog.class);
    }

    /**
     * Reports only through toasts and dialogs; a forbidden or precondition-failed reply reopens
     * the confirm dialog so the user can try again.
     */
    public void clearDataWithPassword(String password) {
        new ClearDataApi(password) {
            @Override
            public void onPostProcess(Response response, Void result) {
                handlePostProcess(response, result);
            }

            @Override
            public void onSuccess(Void result) {
                handleSuccess(result);
            }

            protected void handlePostProcess(Response response, Void result) {
                super.onPostProcess(response, result);

                // The course version cache is cleared only when the reply's HTTP status is exactly
                // 200.
                if (response.code() == 200) {
                    CourseVersionSync.getInstance().clearCache();
                }
            }

            protected void handleSuccess(Void result) {
                super.onSuccess(result);

                UiHelper.showToast("数据已清空");
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);

                UiHelper.showToast("清空数据失败");
            }

            @Override
            public void onForbidden() {
                UiHelper.showToast("密码错误");
                showConfirmDialog();
            }

            @Override
            public void onPreconditionFailed() {
                showConfirmDialog();
            }

        }.call(activity);
    }


}
