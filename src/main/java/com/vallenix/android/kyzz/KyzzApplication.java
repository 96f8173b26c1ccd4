package com.vallenix.android.kyzz;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.vallenix.android.common.FbApplication;
import com.vallenix.android.uni.UniApplication;

/**
 * The manifest's Application. It runs the app's own start-up, UniApplication (written as a tinker
 * ApplicationLike), with hot-fix patching off: its onCreate sets up the network, the user session,
 * the databases, statistics and the router with every route table in the build.
 */
public class KyzzApplication extends FbApplication {
    private UniApplication app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = new UniApplication(this, ShareConstants.TINKER_DISABLE, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
        app.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.onCreate();
    }

    @Override
    public void initRuntime() {
    }

    @Override
    public void initDataSource() {
    }

    @Override
    public void initAppConfig() {
    }

    @Override
    public void initSingletonFactory() {
    }
}
