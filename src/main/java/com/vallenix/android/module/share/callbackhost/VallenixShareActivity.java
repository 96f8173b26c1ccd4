/*
 * Turns the ShareInfo in the launching intent into an in-app create-post route request and reports
 * the outcome to VallenixShareHandler.pendingCallback. The route is opened with type 1900, and
 * onActivityResult only handles that same value, so the two must stay equal. The pending callback
 * is a static field shared with the handler. It is cleared after either outcome so a later result
 * does not reuse it.
 */
package com.vallenix.android.module.share.callbackhost;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;

import java.util.Collections;

import unnamed.VallenixShareHandler;
import unnamed.PermissionActivity;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RuntimeProvider;

public class VallenixShareActivity extends PermissionActivity {

    @Override
    public void onStoragePermissionGranted() {
        Intent intent = getIntent();
        final ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra(ShareInfo.class.getName());
        if (shareInfo == null) {
            finish();
            return;
        }
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/moment/post/create")
                .setType(1900)
                .addParam("text", shareInfo.getTitle())
                .addParam("linkText", shareInfo.getJumpText())
                .addParam("link", shareInfo.getNativeUrl());
        // The image goes in as a one-element list. When no path resolves, the images param is left
        // out.
        String imagePath = resolveImagePath(shareInfo.getImageUrl());
        if (!TextUtils.isEmpty(imagePath)) {
            builder.addParam("images", Collections.singletonList(imagePath));
        }
        RouteRequest request = builder.build();
        Router.getInstance().open(getActivity(), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1900) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The same extra is read again so the callback receives the item that was shared.
        ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        // Any result code other than RESULT_OK, including a back press, is reported as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            if (VallenixShareHandler.pendingCallback != null) {
                VallenixShareHandler.pendingCallback.onSuccess(shareInfo);
            }
        } else {
            if (VallenixShareHandler.pendingCallback != null) {
                VallenixShareHandler.pendingCallback.onCancel(shareInfo);
            }
        }
        VallenixShareHandler.pendingCallback = null;
        finish();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Empty input gives "". A value not starting with "http" counts as a local path and is
     * returned unchanged, e.g. "/sdcard/a.png". Otherwise the URL is mapped through the
     * navigator's getFileForUrl, and that file's absolute path is returned.
     */
    private String resolveImagePath(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        if (!imageUrl.startsWith("http")) {
            return imageUrl;
        }
        return RuntimeProvider
                .getInstance()
                .getNavigator()
                .getFileForUrl(imageUrl)
                .getAbsolutePath();
    }
}
