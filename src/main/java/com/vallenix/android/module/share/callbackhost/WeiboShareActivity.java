/*
 * Runs one Weibo share for the ShareInfo in the launching intent. On the first permission grant it
 * installs the SDK with this app's AuthInfo and registers a WeiboShareSender. It then builds a
 * WeiboMultiMessage with text and an optional image and sends it. Weibo returns through
 * onNewIntent, where the sender turns the result intent into calls on this activity's
 * WeiboShareListener methods. Each of those forwards to the listener from WeiboShareHelper and
 * deletes the temporary file, and the activity finishes after onNewIntent.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

import unnamed.PermissionActivity;
import unnamed.WeiboSdkInitializer;
import unnamed.WeiboShareHelper;
import unnamed.WeiboShareListener;
import unnamed.WeiboShareSender;

public class WeiboShareActivity extends PermissionActivity implements WeiboShareListener {
    private WeiboShareSender ssoHandler;

    @Override
    public void onStoragePermissionGranted() {
        // The null check limits SDK installation and sender registration to the first grant, even
        // if this callback runs again.
        if (ssoHandler == null) {
            WeiboSdkInitializer.install(this, new AuthInfo(this,
                    WeiboShareHelper.getAppId(),
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,follow_app_official_microblog,"
            ));
            ssoHandler = new WeiboShareSender(this);
            ssoHandler.register();
        }
        final ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        if (shareInfo == null) {
            // A missing ShareInfo is reported to the listener as a failure before the activity
            // closes.
            onShareFail();
            finish();
            return;
        }
        shareToWeibo(shareInfo);
    }

    private void shareToWeibo(ShareInfo shareInfo) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        fillMediaObject(shareInfo, textObject);
        if (TextUtils.isEmpty(shareInfo.getText())) {
            String title = shareInfo.getTitle();
            String jumpUrl = shareInfo.getJumpUrl();
            textObject.text = (TextUtils.isEmpty(title) ? "" : title)
                    + (TextUtils.isEmpty(jumpUrl) ? "" : jumpUrl);
        } else {
            textObject.text = shareInfo.getText();
        }
        weiboMessage.textObject = textObject;


        // The full image URL is preferred; the thumbnail is used only when the image URL is empty.
        String imageUrl = "";
        if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
            imageUrl = shareInfo.getThumbUrl();
        } else {
            imageUrl = shareInfo.getImageUrl();
        }

        // 分享图片
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = copyToDownloads(imageUrl);
            fillMediaObject(shareInfo, imageObject);
            weiboMessage.imageObject = imageObject;
        }

        // 2. 发送请求消息到微博，唤起微博分享页面
        ssoHandler.share(weiboMessage, false);
    }

    /**
     * The description prefers the explicit text; otherwise it is the title, a space and the jump
     * URL. The same fields are applied to both the text object and the image object.
     */
    private void fillMediaObject(ShareInfo shareInfo, MediaObject mediaObject) {
        mediaObject.actionUrl = shareInfo.getJumpUrl();
        if (!TextUtils.isEmpty(shareInfo.getText())) {
            mediaObject.description = shareInfo.getText();
        } else {
            mediaObject.description = shareInfo.getTitle() + " " + shareInfo.getJumpUrl();
        }
        mediaObject.title = shareInfo.getTitle();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Assumes the permission callback has already created ssoHandler.
        ssoHandler.handleResultIntent(intent, this);
        finish();
    }

    @Override
    public void onShareSuccess() {
        WeiboShareListener listener = WeiboShareHelper.takeListener(true);
        if (listener != null) {
            listener.onShareSuccess();
        }
        deleteTempFile();
    }

    @Override
    public void onShareCancel() {
        WeiboShareListener listener = WeiboShareHelper.takeListener(true);
        if (listener != null) {
            listener.onShareCancel();
        }
        deleteTempFile();
    }

    @Override
    public void onShareFail() {
        WeiboShareListener listener = WeiboShareHelper.takeListener(true);
        if (listener != null) {
            listener.onShareFail();
        }
        deleteTempFile();
    }
}
