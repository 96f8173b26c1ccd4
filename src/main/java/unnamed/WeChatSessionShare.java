/*
 * Shares to a WeChat chat through WeChatShareHelper.shareToWechat and turns the SDK response into
 * ShareCallback calls. The handler is available only when the app is installed and its supported
 * API level is at least MIN_SDK_INT.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WeChatSessionShare extends ShareHandler {
    public WeChatSessionShare(ShareInfoSource infoSource) {
        super(infoSource);
    }

    @Override
    protected void doShare(final ShareInfo shareInfo, final ShareCallback callback) {
        WeChatShareHelper.shareToWechat(shareInfo, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // A missing response is treated as a failure with the message "null resp".
                if (baseResp == null) {
                    callback.onFailure(shareInfo, new Throwable("null resp"));
                    return;
                }
                // ERR_OK maps to success and ERR_USER_CANCEL to cancel; any other code, such as a
                // denied or failed send, becomes a failure carrying the response's errStr.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        callback.onSuccess(shareInfo);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callback.onCancel(shareInfo);
                        break;
                    default:
                        callback.onFailure(shareInfo, new Throwable(baseResp.errStr));
                }
            }
        });
    }

    @Override
    protected boolean isAvailable() {
        // A new API object is created on each check.
        IWXAPI api = WeChatShareHelper.createApi();
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }
}
