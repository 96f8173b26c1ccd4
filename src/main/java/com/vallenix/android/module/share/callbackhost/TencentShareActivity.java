/*
 * Hosts one QQ share for the ShareInfo in the launching intent. Once storage permission is
 * granted, it builds a share Bundle and passes it to the Tencent SDK with this activity as the
 * IUiListener. The SDK's result comes back through onActivityResult and is routed into
 * Tencent.onActivityResultData. Each outcome goes to the listener from QqShareHelper, then the
 * temp file is deleted and the activity finishes.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import unnamed.PermissionActivity;
import unnamed.QqShareHelper;

public class TencentShareActivity extends PermissionActivity implements IUiListener {

    /**
     * Created in onStoragePermissionGranted, so it stays null until permission has been granted.
     */
    private Tencent tencent;

    @Override
    public void onStoragePermissionGranted() {
        final ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        // A missing extra closes the activity without notifying any listener.
        if (shareInfo == null) {
            finish();
            return;
        }
        tencent = Tencent.createInstance(QqShareHelper.getAppId(), getApplicationContext());
        Bundle bundle = buildShareBundle(shareInfo);
        tencent.shareToQQ(this, bundle, this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * A local copy of the image URL wins and is sent with req_type 5. If the copy gives an empty
     * path, a non-empty thumbnail URL is sent with req_type 1. With neither, no req_type is set.
     */
    private Bundle buildShareBundle(ShareInfo info) {
        Bundle bundle = new Bundle();
        String imagePath = copyToDownloads(info.getImageUrl());
        if (!TextUtils.isEmpty(imagePath)) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imagePath);
        } else if (!TextUtils.isEmpty(info.getThumbUrl())) {
            bundle.putInt("req_type", 1);
            bundle.putString("imageUrl", info.getThumbUrl());
        }

        String title = info.getTitle();
        // An empty or null title is replaced by a fixed default, so the share always has a title.
        bundle.putString("title", TextUtils.isEmpty(title) ? "分享" : title);
        bundle.putString("summary", info.getDescription());
        bundle.putString("targetUrl", info.getJumpUrl());
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code goes to the SDK; all other results fall through to the parent
        // activity.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onComplete(Object o) {
        IUiListener listener = QqShareHelper.takeListener(true);
        if (listener != null) {
            listener.onComplete(o);
        }
        deleteTempFile();
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        IUiListener listener = QqShareHelper.takeListener(true);
        if (listener != null) {
            listener.onError(uiError);
        }
        deleteTempFile();
        finish();
    }

    @Override
    public void onCancel() {
        IUiListener listener = QqShareHelper.takeListener(true);
        if (listener != null) {
            listener.onCancel();
        }
        deleteTempFile();
        finish();
    }

}
