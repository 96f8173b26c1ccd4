/*
 * Receives callbacks from the WeChat open SDK and, for payment responses only, re-broadcasts the
 * result as an Intent with action pay.weixin carrying the error code, error message and, when
 * present, the prepay id, then closes itself. onCreate and onNewIntent both pass their Intent to
 * the SDK, which calls onReq or onResp on this activity.
 */
package com.vallenix.android.kyzz.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.kyzz.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.LogUtils;
import unnamed.LoginErrorHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "com.yht.app.yhyh.wxapi.WXPayEntryActivity";

    IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.v_transparent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.error(TAG, "onCreate");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    	api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent so later getIntent calls see it rather than the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
    	LogUtils.error(TAG, "onReq");
    }

    public void onResp(final BaseResp resp) {
        LogUtils.debug(TAG, String.format("onResp: type:%s, errCode:%s, errStr:%s",
                resp.getType(), resp.errCode, resp.errStr));
        // 类型为微信支付才进行处理.
        if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            final Intent intent = new Intent("pay.weixin");
            intent.putExtra("key.pay.weixin.errcode", resp.errCode);
            intent.putExtra("key.pay.weixin.errmsg", resp.errStr);
            if (resp instanceof PayResp) {
                // Only PayResp carries a prepay id; other response classes are broadcast without
                // this extra.
                intent.putExtra("key.pay.weixin.prepayId", ((PayResp) resp).prepayId);
            }
            ((LoginErrorHandler) LoginErrorHandler.getInstance()).sendBroadcast(intent);
            // Closing happens only after a payment response; other response types leave the
            // activity open.
            finish();
        }
    }
}
