/*
 * Shares through WeiboShareHelper and maps its success, cancel and failure events onto
 * ShareCallback. Availability depends on WeiboAppChecker finding the app installed.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;

public class WeiboShareHandler extends ShareHandler {
    public WeiboShareHandler(ShareInfoSource infoSource) {
        super(infoSource);
    }

    @Override
    protected boolean isAvailable() {
        return WeiboAppChecker.isInstalled(AppRuntime.getInstance().getApplication());
    }

    @Override
    protected void doShare(final ShareInfo shareInfo, final ShareCallback callback) {
        WeiboShareHelper.shareToWeibo(AppRuntime.getInstance().getApplication(), shareInfo, new WeiboShareListener() {
            @Override
            public void onShareSuccess() {
                callback.onSuccess(shareInfo);
            }

            @Override
            public void onShareCancel() {
                callback.onCancel(shareInfo);
            }

            @Override
            public void onShareFailure() {
                // The listener gives no failure details, so the Throwable passed on has no
                // message.
                callback.onFailure(shareInfo, new Throwable());
            }
        });
    }

}
