/*
 * Drives a capture, crop and recognize flow for a photo using the legacy android.hardware.Camera
 * API. The camera opens only after two events have both happened: the CAMERA permission is granted
 * and the preview surface is created. Either event can arrive first, so each one calls
 * startPreviewIfReady. A tap on capture stops the preview, rotates the JPEG to portrait and shows
 * it in the crop view. CropHighlighter later posts a centered default highlight there, and that
 * post is what sets cropHighlight. A tap on crop cuts out that region, shrinks and compresses it
 * to about 500 KB, passes the bytes to PhotoRecognizer, and returns the recognized text under the
 * extra "recognition" with RESULT_OK.
 */
package com.vallenix.android.essay.feature.exercise.camera;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.input.ui.crop.CropImageView;
import com.vallenix.android.essay.feature.input.ui.crop.GridSurfaceView;
import com.vallenix.android.essay.feature.input.ui.crop.HighlightView;
import com.vallenix.android.essay.feature.input.ui.crop.ImageViewTouchBase;
import com.vallenix.android.router.annotation.Route;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.LogUtils;
import unnamed.PermissionRequester;
import unnamed.PhotoRecognizer;
import unnamed.R;
import io.reactivex.functions.Consumer;
import unnamed.RotatedBitmap;
import unnamed.TipsPrefs;
import unnamed.UiHelper;

@Route({"/essay/camera", "/shenlun/photo/recognition"})
public class EssayCameraActivity extends BaseActivity implements View.OnClickListener {

    // Width-to-height ratio that a picture size must match exactly, as a double, to be considered
    // in chooseBestPictureSize. 4.0 avoids the integer division that 4 / 3 would give.
    private final double aspectRatio = 4.0 / 3;

    // Size limit in kilobytes for the upload. The compression loop keeps lowering quality only
    // while size / 1024 is above this value.
    private final int maxFileSizeKb = 500;
    // Applied both to the preview display orientation and to the decoded picture, so the captured
    // bitmap matches what the preview showed.
    private final int cameraRotation = 90; // portrait.
    private final int cropMode = 1;
    // Passed to every RotatedBitmap. It is zero because the pixels have already been rotated by
    // cameraRotation.
    private final int imageRotation = 0;
    // Created while the activity is constructed, so it posts to that thread's looper. It is used
    // to defer work until the crop view has taken its new image.
    private final Handler mainHandler = new Handler();

    private ViewGroup previewContainer;
    private GridSurfaceView surfaceView;
    private ImageView captureButton;
    private ImageView flashButton;
    private ImageView cancelButton;

    private ViewGroup cropContainer;
    private CropImageView cropView;
    private TextView recaptureButton;
    private ImageView cropButton;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private HighlightView cropHighlight;
    // Full rotated picture. It is the source for cropRegion and for the default highlight's
    // dimensions.
    private RotatedBitmap capturedImage;
    // Result of cropping, later scaled down and compressed for recognition.
    private Bitmap sourceBitmap;

    // True only between resumePreview and stopPreview or a capture tap. Capture taps are ignored
    // while it is false.
    private boolean previewing = false;
    private boolean flashOn;
    private boolean cropping = false;

    // This flag and cameraPermissionGranted must both be true before startPreviewIfReady opens the
    // camera.
    private boolean surfaceReady;
    boolean cameraPermissionGranted;
    // Kept as a field so that the retry in the denial dialog subscribes the same callback again.
    Consumer<Boolean> permissionObserver;
    private byte[] jpegBytes;

    @Override
    public int getLayoutId() {
        return R.layout.essay_camera_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        requestCameraPermission();
    }

    // The grant result is delivered to onPermissionResult through permissionObserver.
    private void requestCameraPermission() {
        final PermissionRequester permissionRequester = new PermissionRequester(this);
        permissionObserver = (permissionGranted) -> onPermissionResult(permissionRequester, permissionGranted);
        permissionRequester.request(
                new String[]{Manifest.permission.CAMERA})
                .subscribe(permissionObserver);
    }

    private void onPermissionResult(PermissionRequester permissionRequester, Boolean permissionGranted) throws Exception {
        // When granted, the permission half of the start gate is set. The camera opens here only
        // if the surface already exists.
        if (permissionGranted) {
            cameraPermissionGranted = true;
            startPreviewIfReady();
        } else {
            // When denied, a dialog offers to request again with the same observer, which can
            // repeat the cycle, or to finish the activity.
            new AlertDialog.AlertDialogBuilder(this)
                    .setManager(getDialogManager())
                    .setTitle("此功能需要允许拍照权限")
                    .setPositiveText("申请权限")
                    .setNegativeText("退出")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            permissionRequester.request(new String[]{Manifest.permission.CAMERA})
                                    .subscribe(permissionObserver);
                        }

                        @Override
                        public void onNegativeClick() {
                            EssayCameraActivity.this.finish();
                        }
                    }).build().show();
        }
    }

    // The body is empty and super is not called, so none of the base implementation runs for this
    // screen.
    @Override
    public void setStatusBar() {
    }

    // Caches the views, routes all five buttons to onClick, registers the surface callback that
    // drives the camera lifecycle, and shows the capture tips unless they were dismissed.
    private void bindViews() {
        previewContainer = (ViewGroup) findViewById(R.id.container_preview);
        surfaceView = (GridSurfaceView) findViewById(R.id.surface_view);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        flashButton = (ImageView) findViewById(R.id.btn_flash);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);

        cropContainer = (ViewGroup) findViewById(R.id.container_crop);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        recaptureButton = (TextView) findViewById(R.id.btn_recapture);
        cropButton = (ImageView) findViewById(R.id.btn_crop);

        captureButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        recaptureButton.setOnClickListener(this);
        cropView.context = this;
        // Any bitmap the crop view hands to this recycler is recycled at once, and a GC is
        // requested.
        cropView.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap bitmap) {
                bitmap.recycle();
                System.gc();
            }
        });
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        // Shown on each launch until the tips dialog's "not tips" option records the dismissal.
        if (!TipsPrefs.getInstance().isCaptureTipsDismissed()) {
            getActivity().getContextDelegate().showDialog(EssayCameraCaptureTipsDialog.class);
        }
    }


    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // Size changes do not reconfigure the camera.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            startPreviewIfReady();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The flag is cleared before release, so a later permission grant cannot open the
            // camera without a surface.
            surfaceReady = false;
            releaseCamera();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_capture) {
            // Returns when the preview is not running, for example before the camera opens or
            // while a picture is pending.
            if (!previewing) {
                return;
            }
            // freeze preview
            previewing = false;
            // The third argument is the JPEG callback, so pictureData holds encoded JPEG bytes.
            camera.takePicture(null, null, new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] pictureData, Camera camera) {
                    // Without data, the camera is released and the activity closes.
                    if (pictureData == null) {
                        UiHelper.showToast("拍照失败");
                        releaseCamera();
                        finish();
                        return;
                    }

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Below API 16 the decode is always halved. From API 16 on, totalMem is read
                    // by reflection; if that read throws, the full resolution is kept.
                    if (Build.VERSION.SDK_INT < 16) {
                        opts.inSampleSize = 2;
                    } else {
                        // Downsample on devices with less than 1.5 GB of memory.
                        MemoryInfo mi = new MemoryInfo();
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.getMemoryInfo(mi);
                        try {
                            long totalMem = mi.getClass().getField("totalMem").getLong(mi);
                            // 1024L * 1024 * 1536 = 1,610,612,736 bytes. With inSampleSize 2 each
                            // side is halved, so a 4000x3000 JPEG decodes as 2000x1500.
                            if (totalMem < 1024L * 1024 * 1536) {
                                opts.inSampleSize = 2;
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    Bitmap originalBitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, opts);

                    // keep orientation consistent.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(cameraRotation);
                    // A 90-degree rotation swaps the sides, so 2000x1500 becomes 1500x2000. The
                    // original is recycled once the rotated copy exists.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    originalBitmap.recycle();

                    capturedImage = new RotatedBitmap(rotatedBitmap, imageRotation);
                    // Configures UI
                    previewContainer.setVisibility(View.GONE);
                    cropContainer.setVisibility(View.VISIBLE);

                    stopPreview();
                    cropView.setImageRotateBitmapResetBase(capturedImage, true);
                    // Posted so that the centering runs after the view has applied the new image.
                    // It only centers if the view is still at scale 1.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropView.getScale() == 1F) {
                                cropView.center();
                            }
                        }
                    });

                    // show posts its work as well, so cropHighlight stays unset until that
                    // runnable runs.
                    CropHighlighter cropHighlighter = new CropHighlighter();
                    cropHighlighter.show();

                    // Crop tips follow the same rule as the capture tips, using their own
                    // preference.
                    if (!TipsPrefs.getInstance().isCropTipsDismissed()) {
                        mContextDelegate.showDialog(EssayCameraCropTipsDialog.class);
                    }
                }
            });
        } else if (id == R.id.btn_crop) {
            // Blocks re-entry while the crop, compression and recognition request run. It is reset
            // at the end of this branch.
            if (cropping) {
                return;
            }
            cropping = true;
            // Sets sourceBitmap from the highlighted region. It returns early when no highlight
            // has been placed yet.
            cropCurrentImage();

            if (sourceBitmap != null) {
                // scale bitmap
                if (sourceBitmap.getWidth() > 1400) {
                    sourceBitmap = scaleBitmap(sourceBitmap, 1400);
                }

                // Tries quality 80, 75, 70 and so on down to 50, stopping as soon as the output is
                // at or below 500 KB. If quality 50 is still too large, its output is used anyway.
                int quality = 80;
                final int lowQuality = 50;
                int qualityDelta = 5;
                ByteArrayOutputStream bao = new ByteArrayOutputStream();

                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
                // Integer division, so 512,999 bytes counts as 500 KB and passes.
                while (bao.toByteArray().length / 1024 > maxFileSizeKb) {
                    if (quality <= lowQuality) {
                        break;
                    }
                    bao.reset();
                    quality -= qualityDelta;
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
                }

                jpegBytes = bao.toByteArray();

                PhotoRecognizer photoRecognizer = new PhotoRecognizer();
                // The recognizer's callback ends the activity through returnResult.
                photoRecognizer.setup(this, ocrResult -> returnResult(ocrResult));
                photoRecognizer.recognize(jpegBytes);
            } else {
                finish();
            }
            cropping = false;
        } else if (id == R.id.btn_flash) {
            toggleFlash();
        } else if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_recapture) {
            // Recycles both bitmaps and drops the highlight, then restarts the preview on the
            // camera that is still open.
            recycleResources();
            cropView.highlightViews.clear();

            cropContainer.setVisibility(View.GONE);
            previewContainer.setVisibility(View.VISIBLE);

            resumePreview();
        }
    }

    private void returnResult(String ocrResult) {
        final Intent data = new Intent();
        data.putExtra("recognition", ocrResult);
        setResult(RESULT_OK, data);
        finish();
    }

    // The camera must be open; repeated calls while the preview is running do nothing.
    private void resumePreview() {
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    private void stopPreview() {
        camera.stopPreview();
        previewing = false;
    }

    /**
     * Scales the bitmap down to maxW if it is wider than that.
     */
    public static Bitmap scaleBitmap(Bitmap prev, int maxW) {
        int w = prev.getWidth();
        int h = prev.getHeight();

        float scale = 1F;
        if (w > maxW) {
            // Uniform scale. For example, w = 2000 and maxW = 1400 give 0.7, so 2000x2667 becomes
            // 1400x1867. Widths at or below maxW keep scale 1.
            scale = (float) maxW / w;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap sized = Bitmap.createBitmap(prev, 0, 0, w, h, matrix, true);
        return sized;
    }

    /**
     * Opens the camera and applies its settings.
     */
    private void openCamera() {
        try {
            // Opening fails with a RuntimeException when the camera is unavailable or blocked;
            // that case shows a toast and finishes.
            camera = Camera.open();
            // Rotates the preview by 90 degrees so it appears upright in portrait.
            camera.setDisplayOrientation(cameraRotation);
            configureCamera();
        } catch (RuntimeException e) {
            LogUtils.error(getActivity(), e);
            UiHelper.showToast("拍照被禁用，可在应用管理打开权限");
            finish();
        }
    }

    // Does nothing when no camera is open. Setting camera to null lets startPreviewIfReady open a
    // fresh one later.
    private void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void configureCamera() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Focus.
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is used only when the device lists it; otherwise the default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The surface width is used as the minimum height, which works because the surface exists
        // by the time this runs.
        Camera.Size size = chooseBestPictureSize(parameters.getSupportedPictureSizes(), surfaceView.getWidth());
        parameters.setPictureSize(size.width, size.height);
        camera.setParameters(parameters);
    }

    private Camera.Size chooseBestPictureSize(List<Camera.Size> sizes, int desired) {
        // Starts from whichever end of the list is wider, so the list can be sorted either way. It
        // then keeps the exact 4:3 size with the smallest height that is at least 2000 and at
        // least desired. Example: for [4000x3000, 3264x2448, 2592x1944] with desired 1080, the
        // search starts at 4000x3000, 3264x2448 replaces it, and 2592x1944 is rejected because its
        // height is below 2000.
        Camera.Size best = sizes.get(0);
        Camera.Size largest = sizes.get(sizes.size() - 1);
        if (largest.width > best.width) {
            best = largest;
        }
        for (Camera.Size size : sizes) {
            if ((double) size.width / size.height == aspectRatio) {
                if (size.height >= 2000 && size.height >= desired && size.height < best.height)
                    best = size;
            }
        }
        return best;
    }

    // Called from both the permission result and surfaceCreated, so whichever arrives last starts
    // the preview.
    private void startPreviewIfReady() {
        if (!cameraPermissionGranted) {
            return;
        }

        if (!surfaceReady) {
            return;
        }

        try {
            openCamera();
            camera.setPreviewDisplay(surfaceHolder);
            resumePreview();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the captured image to the highlighted region.
     */
    private void cropCurrentImage() {
        if (cropHighlight == null) {
            return;
        }
        // The width and height of the rectangle double as the output size, so cropRegion's scaling
        // branch is never taken from here.
        Rect r = cropHighlight.getCropRect(cropMode);
        final int width = r.width();
        final int height = r.height();
        try {
            sourceBitmap = cropRegion(r, width, height);
            if (sourceBitmap != null) {
                cropView.setImageRotateBitmapResetBase(new RotatedBitmap(sourceBitmap, imageRotation), true);
                cropView.center();

                // The highlight is removed because the view now shows the cropped result itself.
                cropView.highlightViews.clear();
            } else {
                UiHelper.showToast(this, "裁剪失败，请重试！");
                finish();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Crop a region from the bitmap.
     */
    private Bitmap cropRegion(Rect rect, int outWidth, int outHeight) {
        // BitmapRegionDecoder needs encoded data, so the full bitmap is re-encoded as JPEG at
        // quality 100 and decoded again from memory.
        Bitmap croppedImage = null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Nothing to crop if the bitmap is missing or already recycled.
            if (capturedImage.getBitmap() == null || capturedImage.getBitmap().isRecycled()) {
                return null;
            }
            capturedImage.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bao);
            byte[] bitmapData = bao.toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(bitmapData);

            int rotation = imageRotation;
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            int imageWidth = decoder.getWidth();
            int imageHeight = decoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                croppedImage = decoder.decodeRegion(rect, options);
                if ((croppedImage != null)
                        && ((rect.width() > outWidth) || (rect.height() > outHeight))) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) outWidth / rect.width(), (float) outHeight / rect.height());
                    croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                }
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image (" + imageWidth
                        + "," + imageHeight + "," + rotation + ")", e);
            } finally {
                // The decoder is recycled on both the success and the failure path.
                decoder.recycle();
            }
            return croppedImage;
        } catch (IOException ie) {
            // I/O errors and out-of-memory errors are logged and return whatever croppedImage
            // holds at that point, which is null unless the decode had finished.
            LogUtils.error("Error cropping image: " + ie.getMessage(), ie);
            return croppedImage;
        } catch (OutOfMemoryError oe) {
            LogUtils.error("OOM cropping image: " + oe.getMessage(), oe);
            return croppedImage;
        }
    }

    // Torch mode keeps the light on during the preview. The preview is restarted after the
    // parameters change, and flashOn drives both the mode and the icon.
    private void toggleFlash() {
        if (camera == null) {
            return;
        }
        if (!isFlashSupported()) {
            UiHelper.showToast(this, "当前设备不支持闪光灯");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (flashOn) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            flashButton.setBackgroundResource(R.drawable.ic_camera_flash_close);
            flashOn = false;
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            flashButton.setBackgroundResource(R.drawable.ic_camera_flash_open);
            flashOn = true;
        }
        camera.setParameters(parameters);
        stopPreview();
        resumePreview();
    }

    // True only when the device lists FLASH_MODE_TORCH.
    private boolean isFlashSupported() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }
        for (String mode : flashModes) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the camera and bitmaps are released.
        super.onBackPressed();
        releaseCamera();
        recycleResources();
    }

    // Clears the crop view and recycles both bitmaps; the fields still point to the recycled
    // objects afterwards.
    private void recycleResources() {
        cropView.clear();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        if (capturedImage != null) {
            capturedImage.recycle();
        }
        System.gc();
    }

    /**
     * Places the default crop highlight on the captured image.
     */
    class CropHighlighter {
        /**
         * Private constructor, so only the enclosing activity creates instances.
         */
        private CropHighlighter() {
        }

        /**
         * Centers a rectangle covering four fifths of each side, widened to 1400 if the image is
         * at least that wide. Example: 1500x2000 gives a width of 1200, raised to 1400, and a
         * height of 1600, so x = 50, y = 200 and the rectangle is (50, 200, 1450, 1800).
         */
        private void placeHighlight() {
            if (capturedImage == null) {
                return;
            }
            HighlightView hv = new HighlightView(cropView);
            int imageWidth = capturedImage.getBitmap().getWidth();
            int imageHeight = capturedImage.getBitmap().getHeight();
            Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);

            int cropWidth = imageWidth * 4 / 5;
            if (cropWidth < 1400 && imageWidth >= 1400) {
                cropWidth = 1400;
            }
            int cropHeight = imageHeight * 4 / 5;
            int x = (imageWidth - cropWidth) / 2;
            int y = (imageHeight - cropHeight) / 2;

            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            hv.setup(cropView.getUnrotatedMatrix(), imageRect, cropRect);
            cropView.addHighlightView(hv);
        }

        public void show() {
            // Posted so the highlight is built after the crop view holds the captured image.
            // cropHighlight is taken only when exactly one highlight exists, and it receives
            // focus.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    placeHighlight();
                    cropView.invalidate();
                    if (cropView.highlightViews.size() == 1) {
                        cropHighlight = cropView.highlightViews.get(0);
                        cropHighlight.setFocus(true);
                    }
                }
            });
        }
    }
}
