/*
 * Shows one image full-screen in a touch-enabled view, taking its address from the url intent
 * extra. The bitmap is first looked up in the session store; on a miss a loading dialog appears
 * and GetImageRequest fetches it. A successful result is displayed, put in the session store and
 * saved to the bitmap cache. Each failure path shows a toast and finishes the activity, and a tap
 * on the image acts as back.
 */
package com.vallenix.android.essay.feature.question.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import java.io.IOException;

import unnamed.CacheManager;
import unnamed.EssayResources;
import unnamed.ExceptionUtils;
import unnamed.GetImageRequest;
import unnamed.LogUtils;
import unnamed.RuntimeProvider;
import unnamed.UiHelper;

public class ImageActivity extends BaseActivity {
    private TouchImageView imageView;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url must be read before initViews, because initViews ends in loadImage, which
        // depends on it.
        readUrlExtra();
        initViews();
    }

    private void readUrlExtra() {
        url = getIntent().getStringExtra("url");
    }

    private void initViews() {
        imageView = (TouchImageView) findViewById(EssayResources.id.view_touch_image);
        // Tapping the image closes it through the normal back path.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadImage();
    }

    private void loadImage() {
        // Without a url there is nothing to show, so the activity closes at once and no request is
        // made.
        if (url == null) {
            finish();
            return;
        }

        // A session-store hit shows the bitmap right away, with no dialog and no request.
        Bitmap bitmap = RuntimeProvider.getInstance().getSessionStore().getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Shown before the request starts; onFinish below dismisses it by the same class.
            mContextDelegate.showDialog(LoadingImageDialog.class);
            new GetImageRequest(url) {
                @Override
                public void onSuccess(Object result) {
                    onBitmapLoaded((Bitmap) result);
                }

                protected void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        LogUtils.error(getActivity(), "GetImageApi null, url=" + url);
                        UiHelper.showToast(EssayResources.string.tip_load_failed_server_error);
                        finish();
                        return;
                    }
                    // After display the bitmap goes into the in-memory session store, so reopening
                    // the same url skips the request, and then into the persistent bitmap cache.
                    imageView.setImageBitmap(bitmap);
                    RuntimeProvider.getInstance().getSessionStore().putMemory(url, bitmap);
                    // A failed disk save is only logged, since the image is already shown and held
                    // in memory.
                    try {
                        CacheManager.getInstance().getBitmapCache().save(url, bitmap);
                    } catch (IOException e) {
                        LogUtils.error(getActivity(), e);
                    }
                }

                @Override
                public boolean onHttpStatusException(HttpStatusException httpStatusException) {
                    // Only a 404 is handled here, with an image-not-exists toast; returning true
                    // marks it consumed, and every other status goes to the superclass.
                    if (ExceptionUtils.getHttpStatusCode(httpStatusException) == 404) {
                        UiHelper.showToast(EssayResources.string.error_image_not_exists);
                        finish();
                        return true;
                    }
                    return super.onHttpStatusException(httpStatusException);
                }

                @Override
                public void onFailed(ApiException exception) {
                    LogUtils.error(getActivity(), "GetImageApi failed, url=" + url, exception);
                    UiHelper.showToast(EssayResources.string.tip_load_failed_server_error);
                    finish();
                }

                @Override
                public void onFinish() {
                    mContextDelegate.dismissDialog(LoadingImageDialog.class);
                }
            }.call(this);
        }
    }

    @Override
    public int getLayoutId() {
        return EssayResources.layout.activity_image;
    }

    /**
     * Progress dialog whose message is the loading_image string; ImageActivity shows and dismisses
     * it by its class.
     */
    public static class LoadingImageDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(EssayResources.string.loading_image);
        }
    }
}
