/*
 * Static helpers around the legacy android.hardware.Camera API. They open a camera by index and
 * pick the first recording profile it supports. They also attach a preview surface, look up the
 * front camera index and tear a camera down. The calls are meant to run in the order open,
 * startPreview, and releaseCamera when done.
 */
package unnamed;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 封装 Camera 的常用操作
 */
public class CameraHelper {
    private static final String logTag = "bnr";
    private static boolean enabled = true;
    private static int[] qualityLevels = new int[]{CamcorderProfile.QUALITY_480P,
            CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH};

    /**
     * 打开指定摄像头
     */
    public static Camera openCamera(int id) {
        // When there are no cameras or the id is out of range, the method logs locally and to the
        // remote log uploader and returns null. For example, with 2 cameras an id of 2 returns
        // null. Camera.open itself can throw a RuntimeException, and that is not caught here.
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            LogUtils.error(logTag, "No cameras!");
            AliLogUploader.getInstance().log("mnms", null, "open camera, no camera");
            return null;
        }
        if (id < 0 || id >= count) {
            LogUtils.error(logTag, "Illegal camera id!");
            AliLogUploader.getInstance().log("mnms", null, String.format("open camera, illegal camera id. camera num:%s, cameraId:%s", count, id));
            return null;
        }
        return Camera.open(id);
    }

    /**
     * 获取CamcorderProfile
     */
    public static CamcorderProfile getCamcorderProfile(int cameraId) {
        // Qualities are tried in array order, so the first one supported wins. A camera with both
        // 480P and 1080P gets the 480P profile. The result is null only when none of the five
        // levels exists.
        for (int quality : qualityLevels) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                return CamcorderProfile.get(cameraId, quality);
            }
        }
        return null;
    }

    /**
     * False when the preview surface could not be set, so the caller can report it.
     */
    public static boolean startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        try {
            // A null camera skips both calls and still returns true.
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void releaseCamera(Camera camera) {
        if (camera != null){
            // The preview callback is cleared before stopping, so no frame callback runs while the
            // camera is being released. After release() the Camera object must not be used again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }

    public static int getFrontCameraId() {
        return findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static int findCameraIdByFacing(int facing) {
        int n = Camera.getNumberOfCameras();
        // The method returns the first camera index with the requested facing. When no camera
        // matches, cameraIndex[0] keeps its initial value and the result is 0.
        int[] cameraIndex = new int[1];
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraIndex[0] = i;
                break;
            }
        }
        return cameraIndex[0];
    }
}
