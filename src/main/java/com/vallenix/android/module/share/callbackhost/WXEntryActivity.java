/*
 * Receives WeChat SDK callbacks. Each incoming intent, whether at creation or redelivered through
 * onNewIntent, goes to a newly created API's handleIntent, which dispatches to onReq or onResp.
 * Both forward to the handler from WeChatShareHelper and then finish the activity.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.WeChatShareHelper;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatShareHelper.createApi().handleIntent(getIntent(), this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeChatShareHelper.createApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests pass false to takeHandler while responses pass true.
        IWXAPIEventHandler handler = WeChatShareHelper.takeHandler(false);
        if (handler != null) {
            handler.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        IWXAPIEventHandler handler = WeChatShareHelper.takeHandler(true);
        if (handler != null) {
            handler.onResp(baseResp);
        }
        finish();
    }
}
