/*
 * Hosts the home screen by placing TikuHomeFragment in the content root, and saves the screen size
 * and status-bar height into the runtime preference store when created. Each time it resumes, it
 * turns off the alarm controller, shows the rating guide when one is due, checks for an update and
 * disconnects the PK socket.
 */
package com.vallenix.android.module.home.tiku;

import com.blankj.utilcode.util.BarUtils;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.fragment.dialog.RateGuideFragment;

import unnamed.AlarmController;
import unnamed.EventLogger;
import unnamed.GuideManager;
import unnamed.PkSocketManager;
import unnamed.ScreenUtils;
import unnamed.RuntimeProvider;
import unnamed.UpdateChecker;

public class TikuHomeActivity extends BaseActivity {
    private GuideManager helper = new GuideManager(this);

    @Override
    public int getLayoutId() {
        // No layout id is given, because the content is the fragment added to
        // android.R.id.content.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup by tag prevents a second copy of the fragment when the activity is recreated
        // and the fragment manager has already restored the first.
        if (getSupportFragmentManager().findFragmentByTag(TikuHomeFragment.class.getName()) == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TikuHomeFragment(), TikuHomeFragment.class.getName()).commit();
        }
        EventLogger.logEventWithId(10010100);
        setupDataSource();
    }

    private void setupDataSource() {
        // This runs on every onCreate, so the stored sizes follow the current screen after the
        // activity is recreated.
        RuntimeProvider.getInstance().getPreferenceStore().setScreenWidth(ScreenUtils.getScreenWidth());
        RuntimeProvider.getInstance().getPreferenceStore().setScreenHeight(ScreenUtils.getScreenHeight());
        RuntimeProvider.getInstance().getPreferenceStore().setStatusBarHeight(BarUtils.getStatusBarHeight());
    }

    @NonNull
    public GuideManager getHelper() {
        return helper;
    }

    @Override
    public void onResume() {
        super.onResume();

        AlarmController.setEnabled(false);
        if(RateGuideFragment.shouldShowGuide()){
            // The guide is shown only when shouldShowGuide allows it, and that check is repeated
            // on every resume.
            mContextDelegate.showDialog(RateGuideFragment.class);
        }
        UpdateChecker.getInstance().checkUpdate(this);
        PkSocketManager.getInstance().disconnect();
    }

    @Override
    public boolean isThemeEnable() {
        return false;
    }

    @Override
    public void setStatusBar() {
    }
}
