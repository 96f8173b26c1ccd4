/*
 * Shows one image full screen from the "url" extra. The image comes from ImageLoader3's memory
 * when it is there, and is otherwise downloaded behind a loading dialog. Intent extras pick the
 * mask color, whether rotation is allowed, and whether a save button appears once the image is
 * shown. Time spent in the foreground is summed across pauses and recreation, then handed back in
 * the "life_time" result extra on finish. The activity finishes on a tap, a missing url, a failed
 * load, or a cancel of the loading dialog.
 */
package com.vallenix.android.uni.activity.addon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.live.puzzle.R;

import java.io.IOException;

import unnamed.BaseUrlApi;
import unnamed.BroadcastRegistry;
import unnamed.DialogCanceledIntent;
import unnamed.ExceptionUtils;
import unnamed.ImageLoader3;
import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.UserSessionManager;

public class ImageActivity extends BaseActivity {

    /**
     * Serves as both the cache key and the download address; null makes loadImage finish at once.
     */
    private String url;
    private boolean savable;

    @ViewId(R.id.image_view)
    private TouchImageView imageView;
    @ViewId(R.id.button_save)
    private TextView saveView;
    @ViewId(R.id.image_mask)
    protected View imageCover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        url = getIntent().getStringExtra("url");

        // Zero means the color was not given, so an override color must be non-zero; otherwise the
        // layout's mask background stays.
        int coverColor = getIntent().getIntExtra("cover_color", 0);
        if (coverColor != 0) {
            imageCover.setBackgroundColor(coverColor);
        }

        boolean rotatable = getIntent().getBooleanExtra("rotatable", false);
        if (!rotatable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        savable = getIntent().getBooleanExtra("savable", false);

        // Restores the time already counted, so recreation such as an allowed rotation does not
        // reset it.
        if (savedInstanceState != null) {
            lifeTime = savedInstanceState.getLong("life_time", 0L);
        }

        bindViewListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_page;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("life_time", lifeTime);
    }

    private void bindViewListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        loadImage();
    }

    /**
     * Milliseconds spent resumed so far; onPause adds each foreground span, e.g. resumed at 1000
     * and paused at 4000 adds 3000.
     */
    private long lifeTime;
    /**
     * Wall-clock time of the latest onResume; it stays 0 until the first resume, which finish
     * checks before adding the open span.
     */
    private long resumeTime;

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeTime += System.currentTimeMillis() - resumeTime;
    }

    private void loadImage() {
        if (url == null) {
            finish();
            return;
        }

        // A memory hit shows the image at once, with no dialog and no network call.
        Bitmap bitmap = ImageLoader3.getInstance().getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            showSaveView();
        } else {
            // The dialog stays up until onFinish; if it is cancelled, the DIALOG_CANCELED
            // broadcast handled in onBroadcast finishes the activity.
            mContextDelegate.showDialog(LoadingImageDialog.class);

            new BaseUrlApi(url) {
                @Override
                public void onSuccess(Object bitmap) {
                    onImageLoaded((Bitmap) bitmap);
                }

                protected void onImageLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        LogUtils.error(ImageActivity.this.getActivity(), "GetImageApi null, url=" + ImageActivity.this.url);
                        UiHelper.showToast(R.string.tip_load_failed_server_error);
                        ImageActivity.this.finish();
                    } else {
                        imageView.setImageBitmap(bitmap);
                        // Caching the bitmap under url is what lets saveImage find it later by the
                        // same key.
                        ImageLoader3.getInstance().putMemory(ImageActivity.this.url, bitmap);
                        showSaveView();
                        try {
                            // Persisting is best effort: an IOException is logged and the shown
                            // image is kept.
                            UserSessionManager.getInstance3().getDataManager().save(ImageActivity.this.url, bitmap);
                        } catch (IOException e) {
                            LogUtils.error(ImageActivity.this.getActivity(), e);
                        }
                    }
                }

                @Override
                public boolean onHttpStatusException(HttpStatusException e) {
                    // A 404 gets its own toast, and returning true marks it handled; other
                    // statuses fall back to the base handling.
                    if (ExceptionUtils.getHttpStatusCode(e) == 404) {
                        UiHelper.showToast(R.string.error_image_not_exists);
                        ImageActivity.this.finish();
                        return true;
                    }
                    return super.onHttpStatusException(e);
                }

                @Override
                public void onFailed(ApiException e) {
                    LogUtils.error(ImageActivity.this.getActivity(), "GetImageApi failed, url=" + ImageActivity.this.url, e);
                    UiHelper.showToast(R.string.tip_load_failed_server_error);
                    ImageActivity.this.finish();
                }

                @Override
                public void onFinish() {
                    ImageActivity.this.mContextDelegate.dismissDialog(LoadingImageDialog.class);
                }
            }.call(this);
        }
    }

    private void showSaveView() {
        // The save button stays hidden unless the "savable" extra was true and an image has been
        // shown.
        if (savable) {
            saveView.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage() {
        // Reads from the memory cache rather than from the view, relying on the bitmap loadImage
        // stored there.
        Bitmap bitmap = ImageLoader3.getInstance().getBitmap(url);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Adds the span since the last resume; a zero resumeTime means the activity was never
        // resumed.
        if (resumeTime != 0L) {
            lifeTime += System.currentTimeMillis() - resumeTime;
        }
        intent.putExtra("life_time", lifeTime);
        // The result is RESULT_OK on every finish, so callers can read life_time whatever caused
        // the close.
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
            // Only a cancel of this activity's own LoadingImageDialog closes it; other actions go
            // to the base class.
            if (new DialogCanceledIntent(intent).isDialogOf(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    public static class LoadingImageDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(R.string.loading_image);
        }
    }
}
