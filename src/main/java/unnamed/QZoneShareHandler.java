/*
 * Shares to Qzone through QqShareHelper.shareToQzone, mapping the SDK listener's complete, error
 * and cancel events onto ShareCallback. Availability uses the same QQ-installed check as the QQ
 * handler.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QZoneShareHandler extends ShareHandler {
    public QZoneShareHandler(ShareInfoSource infoSource) {
        super(infoSource);
    }

    @Override
    protected boolean isAvailable() {
        return QqShareHelper.isQqInstalled(AppRuntime.getInstance().getApplication());
    }

    @Override
    protected void doShare(final ShareInfo shareInfo, final ShareCallback callback) {
        QqShareHelper.shareToQzone(AppRuntime.getInstance().getApplication(), shareInfo, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                callback.onSuccess(shareInfo);
            }

            @Override
            public void onError(UiError uiError) {
                // Only the UiError's errorMessage survives into the Throwable handed to onFailure.
                callback.onFailure(shareInfo, new Throwable(uiError.errorMessage));
            }

            @Override
            public void onCancel() {
                callback.onCancel(shareInfo);
            }
        });
    }

}
