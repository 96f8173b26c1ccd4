package com.vallenix.android.servant.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.LogUtils;
import unnamed.LoginErrorHandler;

/**
 * Receives WeChat SDK callbacks. Pay results are rebroadcast as a "pay.weixin" intent carrying the
 * error code, message and prepay id, and then the activity closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "com.vallenix.android.servant.wxapi.WXPayEntryActivity";

    IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return 2131493904;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.error(TAG, "onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls then return this delivery instead of the intent that started the
        // activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.error(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.debug(TAG, String.format("onResp: type:%s, errCode:%s, errStr:%s", resp.getType(), resp.errCode, resp.errStr));
        // 5: pay response
        if (5 == resp.getType()) {
            Intent intent = new Intent("pay.weixin");
            intent.putExtra("key.pay.weixin.errcode", resp.errCode);
            intent.putExtra("key.pay.weixin.errmsg", resp.errStr);
            // Only a PayResp carries a prepayId, so other type-5 responses are broadcast without
            // that extra.
            if (resp instanceof PayResp) {
                intent.putExtra("key.pay.weixin.prepayId", ((PayResp) resp).prepayId);
            }
            ((LoginErrorHandler) LoginErrorHandler.getInstance()).sendBroadcast(intent);
            // Only pay responses close the activity. Any other response type leaves it open.
            finish();
        }
    }
}
