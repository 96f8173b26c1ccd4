/*
 * Shows a live camera preview, rotates each preview frame to portrait, crops it to the on-screen
 * scan frame and runs ZBar on the crop until a string is decoded. A decoded string is first
 * offered to the router, then opened in an in-app browser if it is an http(s) URL, and otherwise
 * parsed as a base64 exercise QR. That QR is checked for version, validity, owner and a locally
 * known course before the stored report or the submit screen is opened. The camera is opened in
 * onResume once permission is confirmed and released in onPause, and the scanning flag gates the
 * repeating autofocus loop. Dialog button and cancel broadcasts close the activity.
 */
package com.vallenix.android.uni.activity.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.dtr.zbar.build.ZBarDecoder;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.exception.DecodeQrException;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.scan.CameraPreview;
import com.vallenix.android.uni.scan.ExerciseQR;
import com.star.masklibrary.R;

import java.io.IOException;
import java.lang.reflect.Field;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.CameraManager;
import unnamed.CourseManager;
import unnamed.DialogButtonClickIntent;
import unnamed.LogUtils;
import androidx.core.content.ContextCompat;
import unnamed.QrValidator;
import unnamed.QuestionDataCache;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.UpdateChecker;
import unnamed.UserSession;
import unnamed.UserSessionManager;

public class CaptureActivity extends BaseCourseActivity {
    private CameraManager cameraManager;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * navigated is set once an exercise QR opens a screen; scanning is cleared when a result
     * arrives or the camera is released, which stops the autofocus loop from re-arming.
     */
    private boolean navigated = false, scanning = true;
    private RelativeLayout scanLayout;
    /**
     * Miss timer: 0 means no empty frame recorded yet, -1 means the failure dialog was already
     * shown and misses are no longer timed, any other value is the time of the first empty frame.
     */
    protected long scanStartMillis = 0;
    private Handler handler;
    private int courseId;
    @BindView(R.id.tab_bar)
    protected TitleBar titleBar;
    // Crop area of the preview frame handed to the decoder
    private Rect scanRect = null;
    private FrameLayout previewContainer;
    private View scanFrame, scanLine;

    /**
     * Posted one second after each autofocus completes, it starts the next autofocus only while
     * scanning, so the loop ends once releaseCamera clears the flag and removes pending posts.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.capture_activity;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        courseId = getIntent().getIntExtra("course_id", 0);
        LogUtils.debug("scan", "courseId: " + courseId);
        // 系统调用会执行到此
        if (icicle != null && icicle.containsKey("course_id")) {
            courseId = icicle.getInt("course_id");
        }
        // The frame rotation in previewCallback and the swapped axes in updateScanRect are written
        // for a portrait screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("course_id", courseId);
    }

    protected void initViews() {
        handler = new Handler();
        previewContainer = (FrameLayout) findViewById(R.id.capture_preview_container);
        scanLayout = (RelativeLayout) findViewById(R.id.capture_container);
        scanFrame = findViewById(R.id.capture_crop_frame);
        scanLine = findViewById(R.id.capture_scan_line);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {

            @Override
            public void onRightClick() {
                ActivityLauncher2.openScanHelp(CaptureActivity.this, getCourseId(), false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera may open later, from onRequestPermissionsResult, if permission still has to
        // be asked for.
        startScanLineAnimation();
        checkCameraPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanLineAnimation();
        // openCamera returns early while a camera is held, so releasing here is what lets the next
        // onResume open a fresh one.
        releaseCamera();
    }

    private void checkCameraPermission() {
        // Runtime permission exists only from API 23; below that the camera opens directly.
        // Request code 1 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, is treated like a denial:
            // toast and finish.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                UiHelper.showToast(getString(R.string.without_camera_permission));
                finish();
            }
        }
    }

    private void openCamera() {
        // Prevents a second camera and a duplicate preview view when onResume runs while a camera
        // is still held.
        if (camera != null) {
            return;
        }
        // Re-enables scanning after a previous release so the autofocus loop runs again.
        scanning = true;
        cameraManager = new CameraManager(this);
        try {
            cameraManager.open();
        } catch (IOException e) {
            e.printStackTrace();
            UiHelper.showToast(R.string.without_camera_permission);
            finish();
            return;
        }

        camera = cameraManager.getCamera();
        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        previewContainer.addView(cameraPreview);
    }

    private void releaseCamera() {
        // The flag is cleared and pending focus posts removed before release, so focusRunnable
        // never calls autoFocus on a released camera.
        scanning = false;
        handler.removeCallbacks(focusRunnable);
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraPreview = null;
        }
        if (camera != null) {
            // Detaching the preview callback before stopping and releasing keeps further frames
            // from reaching the decoder.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startScanLineAnimation() {
        // The scan line blinks from opaque to transparent every 500 ms and restarts indefinitely
        // until onPause clears it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(alphaAnimation);
    }

    private void stopScanLineAnimation() {
        scanLine.clearAnimation();
    }

    /**
     * camera update call back
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The loop turns the frame 90 degrees clockwise: pixel (x, y) of a width×height frame
            // lands in row x, column height-1-y of an image height pixels wide. With 640×480,
            // (0,0) goes to index 479 and (639,479) to 306720. Only the first width×height bytes
            // are written; the rest stay zero.
            Camera.Size size = camera.getParameters().getPreviewSize();
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                }
            }
            // After the swap the size describes the rotated image handed to the decoder.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;

            // The crop is recomputed from the current layout on every frame.
            updateScanRect();

            ZBarDecoder zBarDecoder = new ZBarDecoder();
            String result = zBarDecoder.decodeCrop(rotatedData, size.width, size.height, scanRect.left, scanRect.top, scanRect.width(), scanRect.height());
            // A null or empty decode counts as a miss and feeds the timeout in onScanMiss.
            if (!TextUtils.isEmpty(result)) {
                handleScanResult(result);
            } else {
                onScanMiss();
            }
        }
    };

    protected void handleScanResult(String resultStr) {
        // Frames are stopped before routing so a second result cannot arrive; when nothing handles
        // the string, every false path in handleExerciseQr shows a dialog whose broadcast later
        // closes the activity.
        scanning = false;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        boolean handled = routeUrl(resultStr);
        if (!handled) {
            handled = handleExerciseQr(resultStr);
        }
        if (handled) {
            finish();
        }
    }

    private boolean routeUrl(String resultStr) {
        // The router gets the first chance; only if it declines are http and https strings wrapped
        // in a "/browser" request carrying the scanned text as "url". Other strings return false.
        if (Router.getInstance().route(getActivity(), resultStr)) {
            return true;
        }
        if (resultStr.startsWith("http://") || resultStr.startsWith("https://")) {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/browser")
                    .addParam("url", resultStr)
                    .build();
            Router.getInstance().route(getActivity(), request);
            return true;
        }
        return false;
    }

    private boolean handleExerciseQr(String resultStr) {
        ExerciseQR qr;
        try {
            qr = ExerciseQR.decodeBase64(resultStr);
            LogUtils.info(this, "qr = " + qr);
        } catch (DecodeQrException e) {
            LogUtils.error(this, e);
            showQrError(R.string.scan_qr_invalid_hint);
            return false;
        }

        // Versions above 2 get the version dialog, whose button opens the update URL from the
        // stored version info.
        if (qr.version > 2) {
            mContextDelegate.showDialog(ScanQrVersionErrorDialog.class);
            return false;
        }
        if (!QrValidator.validate(qr)) {
            showQrError(R.string.scan_qr_invalid_hint);
            return false;
        }
        boolean hasLocalCourse = hasLocalCourse(qr.courseId);
        // The owner check runs before the course check, so a QR for another user reports the user
        // error even when the course is also missing.
        if (qr.userId != UserSession.getInstance().getUserId()) {
            showQrError(R.string.scan_qr_not_current_user_hint);
            return false;
        } else if (!hasLocalCourse) {
            showQrError(R.string.scan_qr_missing_course_hint);
            return false;
        } else {
            ExerciseReport report = null;
            try {
                report = QuestionDataCache.getInstance().getLocalReport(qr.courseId, qr.exerciseId);
            } catch (Exception e) {
                LogUtils.error(this, e);
            }
            if (report != null) {
                ActivityLauncher2.openReport(getActivity(), qr.courseId, qr.exerciseId, false);
            } else {
                ActivityLauncher2.openSubmitExercise(getActivity(), qr.courseId, qr.exerciseId);
            }
            navigated = true;
            return true;
        }
    }

    /**
     * auto focus call back
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            // Runs whether focus succeeded or not; whether to focus again is decided in
            // focusRunnable.
            handler.postDelayed(focusRunnable, 1000);
        }
    };

    /**
     * Example: a first miss at t=1000 stores 1000; a miss at t=31001 exceeds the 30000 ms limit,
     * shows the dialog and sets -1, after which misses are ignored.
     */
    protected void onScanMiss() {
        if (scanStartMillis != -1) {
            long now = System.currentTimeMillis();
            if (scanStartMillis == 0) {
                scanStartMillis = now;
            } else if (now - scanStartMillis > getScanTimeout()) {
                showScanFailedDialog();
            }
        }
    }

    private void showScanFailedDialog() {
        mContextDelegate.showDialog(ScanFailedDialog.class);
        scanStartMillis = -1;
    }

    private void updateScanRect() {
        // The resolution's y is used as width and x as height, matching the axes of the rotated
        // frame.
        int screenWidth = cameraManager.getScreenResolution().y;
        int screenHeight = cameraManager.getScreenResolution().x;

        int[] wh = new int[2];
        scanFrame.getLocationInWindow(wh);
        int cropLeft = wh[0];
        // Window coordinates include the status bar, so its height is subtracted from the top.
        int cropTop = wh[1] - getStatusBarHeight();
        int cropWidth = scanFrame.getWidth();
        int cropHeight = scanFrame.getHeight();

        int width = this.scanLayout.getWidth();
        int height = this.scanLayout.getHeight();

        // View pixels are scaled to frame pixels: with a 1080×1920 layout, width 480 and height
        // 640, a frame at window (100, 400) and a 60 px status bar gives left 100*480/1080=44 and
        // top 340*640/1920=113.
        cropLeft = cropLeft * screenWidth / width;
        cropTop = cropTop * screenHeight / height;
        cropWidth = cropWidth * screenWidth / width;
        cropHeight = cropHeight * screenHeight / height;

        scanRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
    }

    /**
     * 获得状态栏的高度
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status bar dimension id by reflection and resolves it to
        // pixels; any failure returns 0, leaving the crop top uncorrected.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A click on ScanFailedDialog matches neither branch, so the activity stays open and the
        // preview keeps running; any dialog cancel finishes it.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent clickIntent = new DialogButtonClickIntent(intent);

            if (clickIntent.isDialogOf(this, ScanQrVersionErrorDialog.class)) {
                VersionInfo version = UserSessionManager.getInstance3().getPreferenceManager().getVersionInfo();
                UpdateChecker.getInstance().openUrl(getActivity(), version.getUrl());
                finish();
            } else if (clickIntent.isDialogOf(this, ScanQrErrorDialog.class)) {
                finish();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            finish();
        }
        // The base class sees every broadcast after it is handled here.
        super.onBroadcast(intent);
    }

    private boolean hasLocalCourse(int courseId) {
        return CourseManager.getInstance().getCourseById(courseId) != null;
    }

    private void showQrError(int res) {
        mContextDelegate.showDialog(ScanQrErrorDialog.class,
                ScanQrErrorDialog.createArguments(getString(res)));
    }

    /**
     * Shown once after the scan timeout; message and OK label come from protected builders that
     * subclasses can override.
     */
    public static class ScanFailedDialog extends AlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return buildPositiveLabel();
        }

        protected String buildPositiveLabel() {
            return getString(R.string.ok);
        }

        protected String buildMessage() {
            return getString(R.string.scan_failed_hint);
        }
    }

    public static class ScanQrErrorDialog extends AlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return loadMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return negativeLabel();
        }

        /**
         * An empty or null tip leaves out the "message" key, so loadMessage then returns null.
         */
        public static Bundle createArguments(String tips) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(tips)) {
                bundle.putString("message", tips);
            }
            return bundle;
        }

        protected String loadMessage() {
            return getArguments().getString("message");
        }

        /**
         * Returning null gives the error dialog no negative button label.
         */
        protected String negativeLabel() {
            return null;
        }
    }

    public static class ScanQrVersionErrorDialog extends AlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return buildPositiveLabel();
        }

        protected String buildPositiveLabel() {
            return getString(R.string.update);
        }

        protected String buildMessage() {
            return getString(R.string.scan_qr_version_error_hint);
        }
    }

    /**
     * Milliseconds of consecutive misses, 30 seconds, before onScanMiss shows the failure dialog.
     */
    private long getScanTimeout() {
        return 30000;
    }
}
