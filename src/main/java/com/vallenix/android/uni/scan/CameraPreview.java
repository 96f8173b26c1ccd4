package com.vallenix.android.uni.scan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview for code scanning. Preview frames go to the given callback and an
 * autofocus run starts whenever the preview starts.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;
    private final SurfaceHolder holder;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        // The preview is restarted so the new surface size takes effect.
        try {
            camera.stopPreview();
        } catch (Exception ignore) {
            // not started yet
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The owner releases the camera; only the preview is stopped here.
        release();
    }

    /**
     * Stops the preview and detaches from the camera. The camera itself is released by the owner.
     */
    public void release() {
        holder.removeCallback(this);
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.cancelAutoFocus();
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }
}
