/*
 * Holds app-wide share settings: performShare passes the QQ, WeChat and Weibo app ids to their
 * helpers, and a static callback can be stored for later retrieval.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.share.ShareInfo;

public class ShareHelper {

    public static void performShare(String qqAppId, String wxAppId, String weiboAppId, int appIconResId) {
        // Removes every "tencent" substring, e.g. "tencent12345" becomes "12345", so a prefixed id
        // is reduced to the bare number.
        QqShareHelper.setAppId(qqAppId.replace("tencent", ""));
        WeChatShareHelper.setConfig(
                AppRuntime.getInstance().getApplication().getPackageName(),
                wxAppId,
                appIconResId,
                FbAppConfig.getInstance().isDebugMode());
        WeiboShareHelper.setAppId(weiboAppId);
    }

    public static void setCallback(ShareHandler.ShareCallback callback) {
        ShareHelper.callback = callback;
    }

    @NonNull
    public static ShareHandler.ShareCallback getCallback() {
        // Never returns null: without a stored callback it returns a new no-op instance on each
        // call, so every event is silently dropped.
        if (callback != null) {
            return callback;
        }
        return new ShareHandler.ShareCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onPrepareFailed(int reason, String code) {

            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {

            }

            @Override
            public void onFailure(ShareInfo shareInfo, Throwable throwable) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onShareStart(ShareInfo shareInfo) {

            }

            @Override
            public void onCancel(ShareInfo shareInfo) {

            }

            @Override
            public void onShareReady(ShareInfo shareInfo) {

            }

        };
    }

    private static ShareHandler.ShareCallback callback;
}
