/*
 * Lets the user crop an avatar from the image at originImagePath and uploads the crop. onCreate
 * decodes the source off the main thread into ClipImageLayout, and the choose button clips it and
 * requests temporary storage credentials from ImageAuthApi. With those credentials the JPEG bytes
 * are put to Alibaba Cloud OSS, and the stored object name is then sent through BooleanApi. The
 * activity returns a 70dp-high copy of the crop and finishes only after that last call succeeds. A
 * progress dialog stays up from the credential request until the OSS upload ends or the request
 * fails, and any failure leaves the screen open.
 */
package com.vallenix.android.module.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.ImageAuthApi;
import com.vallenix.android.module.account.ui.ClipImageLayout;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.io.ByteArrayOutputStream;

import unnamed.R;
import unnamed.BooleanApi;
import unnamed.StatusBarUtils2;
import unnamed.StringUtils2;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

@Route("/account/avatar/clip")
public class ClipAvatarActivity extends BaseActivity {

    @RequestParam
    private String originImagePath;

    @BindView
    ClipImageLayout clipImageLayout;
    @BindView
    TextView cancelBtn;
    @BindView
    TextView chooseBtn;

    private Bitmap originalBitmap;
    /**
     * Kept as a field because saveAvatarResult needs the crop several asynchronous steps after it
     * was taken.
     */
    private Bitmap clippedBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip_avatar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadOriginImage();
    }

    @OnClick
    void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.choose) {
            clipAndUpload();
        }
    }

    /**
     * Does nothing for an empty path, and if decoding returns null the layout is left without an
     * image. Decoding runs in doInBackground, and the view is touched only in onPostExecute on the
     * main thread.
     */
    private void loadOriginImage() {
        if (StringUtils2.isEmpty(originImagePath)) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                originalBitmap = ImageUtils.decodeBitmap(originImagePath, 2048);
                return originalBitmap != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    return;
                }
                clipImageLayout.setImageBitmap(originalBitmap);
            }
        }.execute();
    }

    /**
     * Clips whatever the layout currently shows and stores the result in clippedBitmap before the
     * upload starts.
     */
    private void clipAndUpload() {
        clippedBitmap = clipImageLayout.clip();
        uploadAvatar(clippedBitmap);
    }

    private void uploadAvatar(final Bitmap bitmap) {
        // The dialog opens before the credential request; only the failure branch below closes it,
        // and on success it stays up until the OSS callback.
        mContextDelegate.showDialog(ProgressDialogFragment.class);
        new ImageAuthApi() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Auth here is ImageAuthApi.Auth, reachable without qualification inside this
                // anonymous subclass.
                Auth auth = (Auth) result;
                uploadToOss(auth, bitmap);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }
        }.call(getActivity());
    }

    private void uploadToOss(final ImageAuthApi.Auth auth, Bitmap bitmap) {

        // Builds a one-off client from the temporary key id, secret and security token returned by
        // the auth call, aimed at the endpoint that call names.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(auth.getAccessKeyId(), auth.getAccessKeySecret(), auth.getSecurityToken());
        OSS oss = new OSSClient(getApplicationContext(), auth.getEndPoint(), credentialProvider);

        ObjectMetadata metaData = new ObjectMetadata();
        metaData.setContentType("image/jpeg");

        // 将 bitmap 转化为 byte 数组
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality setting, and the whole encoded image is held in
        // memory as one byte array for the put request.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] data = os.toByteArray();

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(auth.getBucket(), auth.getPicName(), data, metaData);

        // The object key is the pic name from the auth response, and saveAvatarResult later sends
        // back that same name.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
                saveAvatarResult(auth.getPicName());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure the dialog closes and the exceptions are only printed; no result is
                // set, so the user can press choose again.
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    private void saveAvatarResult(String key) {
        // The result intent is built only when this call succeeds; if it fails, the activity stays
        // open with no result set.
        new BooleanApi(key) {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                Intent intent = new Intent();
                // The intent carries the scaled copy rather than the full crop.
                intent.putExtra("clip.avatar", scaleBitmap(clippedBitmap));
                setResult(RESULT_OK, intent);
                finish();
            }
        }.call(getActivity());
    }

    /**
     * 按 70dp 的高度等比缩放
     */
    private Bitmap scaleBitmap(final Bitmap originBitmap) {
        // Width follows the crop's aspect ratio. At density 3 the target height is 210px, so an
        // 800x600 crop gets 800*210/600 = 280 and becomes 280x210.
        int targetHeight = (int) (70 * getResources().getDisplayMetrics().density);
        double ratio = originBitmap.getWidth() * targetHeight / (double) originBitmap.getHeight();
        return Bitmap.createScaledBitmap(originBitmap, (int) ratio,targetHeight, true);
    }

    @Override
    public int getStatusBarColorId() {
        return R.color.mask_bg;
    }

    @Override
    public void setStatusBar() {
        // Replaces the base status bar setup rather than extending it: the bar is made translucent
        // and given color 0, which is fully transparent.
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), 0);
    }

}
