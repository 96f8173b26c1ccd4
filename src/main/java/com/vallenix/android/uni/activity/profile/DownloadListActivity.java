/*
 * Screen with three entries; each click, bound through the generated binding, opens a different
 * download list through ActivityLauncher2.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;

import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

import unnamed.ActivityLauncher2;

@Route("/download/list")
public class DownloadListActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 2131492914;
    }


    @OnClick({2131297035, 2131297036, 2131297034})
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id other than the three bound entries does
        // nothing.
        switch (view.getId()) {
            case 2131297035:
                ActivityLauncher2.openLectureDownload(this);
                break;
            case 2131297036:
                ActivityLauncher2.openMaterialDownload(this);
                break;
            case 2131297034:
                ActivityLauncher2.openGroupFileDownload(this);
                break;
            default:
                break;
        }
    }
}
