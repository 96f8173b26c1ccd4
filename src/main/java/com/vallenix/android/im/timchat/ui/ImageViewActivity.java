/*
 * A full-screen viewer that decodes a chat image from the local cache and can save it. onCreate
 * shows the cached file named in the intent. When that file was only the thumbnail, it asks the
 * ImageDownloader singleton to fetch the original it holds and swaps it in on success. show is the
 * only place that sets the bitmap field, so saving always uses the last image actually displayed.
 */
package com.vallenix.android.im.timchat.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.common.util.ImageUtils;

import unnamed.AppRes;
import com.vallenix.android.im.timchat.utils.FileUtil;
import unnamed.ImageDownloader;
import unnamed.UiHelper;

/**
 * Full-screen viewer for a chat image from the local cache. "filename" is the cached file's
 * uuid; when "isOrigin" is false it is the thumbnail, and the original (staged in
 * ImageDownloader) is downloaded and then shown in its place.
 */
public class ImageViewActivity extends com.vallenix.android.base.activity.BaseActivity {
    private TouchImageView imageView;
    private TextView saveText;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageView = (TouchImageView) findViewById(AppRes.id.view_touch_image);
        saveText = (TextView) findViewById(AppRes.id.text_save);
        // Saving needs bitmap, so until a decode succeeds the click does nothing.
        saveText.setOnClickListener(v -> saveImage());

        String filename = getIntent().getStringExtra("filename");
        boolean isOrigin = getIntent().getBooleanExtra("isOrigin", false);
        if (filename != null && filename.length() > 0) {
            show(filename);
        }
        // Runs even when no filename was given, so the original can still appear on its own.
        if (!isOrigin) {
            downloadOriginal();
        }
    }

    private void show(String filename) {
        Bitmap decoded = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(filename));
        // A missing or undecodable cache file leaves the current image and the save text as they
        // were.
        if (decoded == null) {
            return;
        }
        bitmap = decoded;
        imageView.setImageBitmap(decoded);
        saveText.setVisibility(View.VISIBLE);
    }

    private void downloadOriginal() {
        // The image to fetch comes from the downloader rather than the intent; when the downloader
        // holds none, nothing is downloaded.
        final TIMImage original = ImageDownloader.getInstance().getImage();
        if (original == null) {
            return;
        }
        ImageDownloader.getInstance().download(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(AppRes.string.tip_load_failed_server_error);
            }

            @Override
            public void onSuccess() {
                // The callback can arrive after the user has closed the screen, and this check
                // avoids touching the views of a finishing activity. The original's uuid is also
                // the name of its cache file.
                if (!isFinishing()) {
                    show(original.getUuid());
                }
            }
        });
    }

    private void saveImage() {
        if (bitmap != null) {
            ImageUtils.saveBitmap(getActivity(), bitmap);
        }
    }

    @Override
    public int getLayoutId() {
        return AppRes.layout.activity_url_image;
    }
}
