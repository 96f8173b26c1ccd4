/*
 * Full-screen viewer for the image named by the "url" extra, with an optional cover color,
 * rotation lock and save button taken from other extras. loadImage first tries the in-memory
 * ImageCache. On a miss it shows LoadingImageDialog and fetches through an ImBaseRequest: success
 * shows the bitmap and stores it in the memory and disk caches, while failures show a toast and
 * finish. Time spent resumed is summed into lifeTime, kept across recreation in the saved state,
 * and returned to the caller as the "life_time" result extra.
 */
package com.vallenix.android.im.timchat.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import java.io.IOException;

import unnamed.AppRes;
import unnamed.BroadcastRegistry;
import unnamed.DialogCanceledIntent;
import unnamed.DiskImageCache;
import unnamed.ExceptionUtils;
import unnamed.ImBaseRequest;
import unnamed.ImageCache;
import unnamed.LogUtils;
import unnamed.UiHelper;

public class UrlImageViewActivity extends com.vallenix.android.base.activity.BaseActivity {
    private TouchImageView imageView;
    protected View coverView;
    private TextView saveText;
    private String url;
    /**
     * Total milliseconds spent resumed, added to in onPause and finish and restored from saved
     * state.
     */
    private long lifeTime;
    /**
     * Wall-clock time of the latest onResume; it stays 0 until the first resume, which lets finish
     * skip adding time.
     */
    private long resumedAt;
    private boolean savable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageView = (TouchImageView) findViewById(AppRes.id.view_touch_image);
        coverView = findViewById(AppRes.id.image_cover);
        saveText = (TextView) findViewById(AppRes.id.text_save);

        url = getIntent().getStringExtra("url");

        // A value of 0, which is also the default when the extra is absent, keeps the layout's own
        // cover color.
        int coverColor = getIntent().getIntExtra("cover_color", 0);
        if (coverColor != 0) {
            coverView.setBackgroundColor(coverColor);
        }

        // Rotation stays free only when the caller passes rotatable=true; otherwise portrait is
        // forced.
        if (!getIntent().getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        savable = getIntent().getBooleanExtra("savable", false);

        // lifeTime is restored before setupViews so time from an earlier instance carries over.
        if (savedInstanceState != null) {
            lifeTime = savedInstanceState.getLong("life_time", 0);
        }
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("life_time", lifeTime);
    }

    private void setupViews() {
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: resumed at 1000 ms and paused at 4000 ms adds 3000 ms to lifeTime.
        lifeTime += System.currentTimeMillis() - resumedAt;
    }

    private void loadImage() {
        // With no URL there is nothing to load, so the viewer closes at once.
        if (url == null) {
            finish();
            return;
        }

        Bitmap map = ImageCache.getInstance().getBitmap(url);
        if (map != null) {
            imageView.setImageBitmap(map);
            // A memory cache hit shows the image with no dialog and no request.
            showSaveButton();
            return;
        }

        // onFinish removes this dialog; cancelling it broadcasts DIALOG_CANCELED, which
        // onBroadcast turns into finish.
        mContextDelegate.showDialog(LoadingImageDialog.class);

        new ImBaseRequest(url) {
            @Override
            public void onSuccess(Object map) {
                onLoaded((Bitmap) map);
            }

            protected void onLoaded(Bitmap map) {
                if (map == null) {
                    LogUtils.error(UrlImageViewActivity.this.getActivity(),
                            "GetImageApi null, url=" + UrlImageViewActivity.this.url);
                    UiHelper.showToast(AppRes.string.tip_load_failed_server_error);
                    UrlImageViewActivity.this.finish();
                    return;
                }

                imageView.setImageBitmap(map);
                // Storing the bitmap in memory under the URL is what lets saveImage find it later.
                ImageCache.getInstance().putBitmap(UrlImageViewActivity.this.url, map);
                showSaveButton();

                // A failed disk cache write is only logged, because the image is already on
                // screen.
                try {
                    DiskImageCache.getInstance().save(UrlImageViewActivity.this.url, map);
                } catch (IOException e) {
                    LogUtils.error(UrlImageViewActivity.this.getActivity(), e);
                }
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // A 404 gets its own toast and closes the viewer; every other status goes to the
                // default handling.
                if (ExceptionUtils.getHttpStatusCode(e) == 404) {
                    UiHelper.showToast(AppRes.string.error_image_not_exists);
                    UrlImageViewActivity.this.finish();
                    return true;
                } else {
                    return super.onHttpStatusException(e);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                LogUtils.error(UrlImageViewActivity.this.getActivity(),
                        "GetImageApi failed, url=" + UrlImageViewActivity.this.url, e);
                UiHelper.showToast(AppRes.string.tip_load_failed_server_error);
                UrlImageViewActivity.this.finish();
            }

            @Override
            public void onFinish() {
                UrlImageViewActivity.this.mContextDelegate.removeDialog(LoadingImageDialog.class);
            }
        }.call(this);
    }

    private void showSaveButton() {
        if (savable) {
            saveText.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage() {
        // The bitmap is read back from the memory cache by URL, not from the view; the save button
        // only appears after the bitmap was found there or put there.
        Bitmap bitmap = ImageCache.getInstance().getBitmap(url);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Adds the span since the latest resume before lifeTime is reported to the caller; this
        // step is skipped if the activity was never resumed.
        if (resumedAt != 0) {
            lifeTime += System.currentTimeMillis() - resumedAt;
        }
        intent.putExtra("life_time", lifeTime);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCanceledIntent dintent = new DialogCanceledIntent(intent);
            // Only a cancel of this activity's own loading dialog closes the viewer.
            if (dintent.isDialogOf(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return AppRes.layout.activity_url_image;
    }

    /**
     * Progress dialog shown while the image downloads, with the loading_image string as its
     * message.
     */
    public static class LoadingImageDialog extends ProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(AppRes.string.loading_image);
        }
    }
}
