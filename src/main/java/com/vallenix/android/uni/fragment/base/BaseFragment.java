/*
 * Base fragment that writes its class's simple name to the Bugly log under the "page" tag on every
 * resume, and gives subclasses shortcuts to a UserSessionManager instance and to the hosting
 * FbActivity.
 */
package com.vallenix.android.uni.fragment.base;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.tencent.bugly.crashreport.BuglyLog;

import unnamed.UserSessionManager;

public class BaseFragment extends FbFragment {
    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.d("page", getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected UserSessionManager getPageLogger() {
        return UserSessionManager.getInstance3();
    }

    protected FbActivity getHostActivity() {
        return getFbActivity();
    }
}
