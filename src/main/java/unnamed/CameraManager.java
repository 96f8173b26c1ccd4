package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the QR scan page and sets it up for a portrait preview: the preview
 * size closest to the screen (in the camera's landscape terms) and continuous or auto focus.
 */
public class CameraManager {

    private final Point screenResolution;
    private Camera camera;

    public CameraManager(Context context) {

        this.screenResolution = readScreenResolution(context);
    }

    /** The screen size as the camera sees it: x is the longer side, y the shorter one. */
    public Point getScreenResolution() {
        return screenResolution;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Opens and configures the camera; IOException when there is none or it cannot be opened. */
    public void open() throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened;
        try {
            opened = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera unavailable", e);
        }
        if (opened == null) {
            throw new IOException("no back camera");
        }
        camera = opened;
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = findPreviewSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some devices reject a parameter; the camera still previews with its defaults.
            LogUtils.warn(this, e);
        }
        camera.setDisplayOrientation(90);
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** The supported size with the aspect ratio closest to the screen, the larger on ties. */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = (float) screenResolution.x / screenResolution.y;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static Point readScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        return new Point(Math.max(w, h), Math.min(w, h));
    }
}
